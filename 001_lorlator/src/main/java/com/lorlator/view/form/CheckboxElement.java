/*
 * Makes a checkbox input from id, name, value and checked state, hands it with the label text to
 * the form's labelled-field base, and keeps both in its own fields; getElement writes the box
 * first, then a label element for its id when the text is not empty.
 */
package com.lorlator.view.form;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;

/**
 * A checkbox with its label.
 */
public class CheckboxElement extends FormField
{
	private final Input input;

	private final String label;

	public CheckboxElement(final String id, final String name, final String value, final boolean checked, final String label)
	{
		super(new Input(Input.CHECKBOX, name, value), label);
		// super.getInput() is needed here: the override below returns this field, which is still
		// null at this point.
		this.input = super.getInput();
		this.input.setChecked(checked);
		if (id != null)
		{
			this.input.setID(id);
		}
		this.label = label;
	}

	/** A checkbox with its label and the hint shown over it. */
	public CheckboxElement(final String id, final String name, final String value, final boolean checked, final String label,
			final String hint)
	{
		this(id, name, value, checked, label);
		this.input.setTitle(hint);
	}

	public CheckboxElement(final String name, final String value, final boolean checked, final String label)
	{
		// The name doubles as the id, so "agree" gives a box named and identified "agree".
		this(name, name, value, checked, label);
	}

	public Input getInput()
	{
		return this.input;
	}

	public String getLabel()
	{
		return this.label;
	}

	/** The checkbox followed by its label, when it has one. */
	public Element getElement()
	{
		final ElementContainer container = new ElementContainer().addElement(this.input);
		if (this.label != null && !this.label.isEmpty())
		{
			container.addElement(new Label(this.input.getAttribute("id")).addElement(this.label));
		}
		return container;
	}

	public Element toElement()
	{
		return getElement();
	}
}
