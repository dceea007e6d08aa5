package com.lorlator.view.form;

import org.apache.ecs.html.Input;

/**
 * A form field with its label. The label is a message pattern: where the field is laid out inside its text, the
 * label holds the placeholders that the field's parts fill.
 */
public class CellModel implements com.lorlator.view.fields.TextFieldElement
{
	private final Input input;

	private final String label;

	public CellModel(final Input input, final String label)
	{
		this.input = input;
		this.label = label;
	}

	private final org.apache.ecs.html.Div container = new org.apache.ecs.html.Div();

	/** The box the field is shown in (see {@link #getElement()}). */
	public org.apache.ecs.html.Div getContainer()
	{
		return this.container;
	}

	/** The label and the field in their box, with the box's style. */
	public org.apache.ecs.Element getElement()
	{
		final org.apache.ecs.html.Div box = new org.apache.ecs.html.Div();
		box.addElement(toElement());
		final String style = this.container.getAttribute("style");
		if (style != null)
		{
			box.setStyle(style);
		}
		return box;
	}

	public Input getInput()
	{
		return this.input;
	}

	/** The field as a text area of its name, holding its value. */
	public org.apache.ecs.html.TextArea build()
	{
		final org.apache.ecs.html.TextArea area = new org.apache.ecs.html.TextArea();
		area.setName(this.input.getAttribute("name"));
		final String value = this.input.getAttribute("value");
		area.addElement(org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(value == null ? "" : value));
		return area;
	}

	/** The same as {@link #getInput()}: the field shows itself. */
	public Input getDisplayElement()
	{
		return this.input;
	}

	/** The same as {@link #getInput()}, under the name that the transcript pages call. */
	public Input getField()
	{
		return this.input;
	}

	public String getLabel()
	{
		return this.label;
	}

	/** The label followed by the field. */
	public org.apache.ecs.Element toElement()
	{
		final org.apache.ecs.ElementContainer container = new org.apache.ecs.ElementContainer();
		if (this.label != null && !this.label.isEmpty())
		{
			container.addElement(new org.apache.ecs.html.Label(this.input.getAttribute("name")).addElement(this.label));
		}
		return container.addElement(this.input);
	}

	/** The same as {@link #toElement()}, under the name that the user form calls it by. */
	public org.apache.ecs.Element render()
	{
		return toElement();
	}

	public org.apache.ecs.Element asElement()
	{
		return toElement();
	}

	/** Has the field show how many characters are left, with the bundle's label of the count. */
	public void addCounter(final java.util.ResourceBundle bundle)
	{
		this.input.addAttribute("data-counter", bundle.containsKey("label.charactersLeft")
				? bundle.getString("label.charactersLeft") : "");
	}

	/** Marks the field as written in the bundle's language. */
	public void setBundle(final java.util.ResourceBundle bundle)
	{
		this.input.setLang(bundle.getLocale().toLanguageTag());
	}

	/** Marks the field as one that must be filled in, or not. */
	public CellModel setMandatory(final boolean mandatory)
	{
		if (mandatory)
		{
			this.input.addAttribute("required", "required");
		}
		else
		{
			this.input.removeAttribute("required");
		}
		return this;
	}

	/** Marks the field as one that must be filled in (see {@link #setRequired}). */
	public CellModel addRequiredMarker(final java.util.ResourceBundle bundle)
	{
		setRequired(bundle);
		return this;
	}

	/** Marks the field as one that must be filled in. */
	public void setRequired(final java.util.ResourceBundle bundle)
	{
		this.input.addAttribute("required", "required");
		this.input.setTitle(bundle.getString("form.required"));
	}

	/** The label as the pattern that lays the field out. */
	public String getPattern()
	{
		return this.label == null ? "" : this.label;
	}
}
