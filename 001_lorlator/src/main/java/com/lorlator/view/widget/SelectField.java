package com.lorlator.view.widget;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/**
 * A labelled select: its label and the select holding the options.
 */
public class SelectField
{
	private final String label;

	private final Select field;

	private org.apache.ecs.html.Label labelElement;

	public SelectField(final String name, final String label, final String id, final List<Option> options, final Locale locale)
	{
		this.label = label;
		this.field = new Select(name);
		this.field.setID(id);
		if (locale != null)
		{
			this.field.setLang(locale.toLanguageTag());
		}
		for (final Option option : options)
		{
			this.field.addElement(option);
		}
	}

	public SelectField(final String name, final String label, final String id, final Select select, final ResourceBundle bundle)
	{
		this.label = label;
		this.field = select;
		this.field.setName(name);
		this.field.setID(id);
	}

	public SelectField(final String name, final String label, final String id, final Option[] options)
	{
		this(name, label, id, java.util.Arrays.asList(options), (Locale) null);
	}

	public SelectField(final String name, final String label, final String id, final List<Option> options, final ResourceBundle bundle)
	{
		this(name, label, id, options, bundle == null ? null : bundle.getLocale());
	}

	/** A select of the map's values under their keys, with the given key selected. */
	public SelectField(final String name, final String label, final String id, final java.util.Map<String, String> options,
			final String selected)
	{
		this(name, label, id, new java.util.ArrayList<Option>(), (Locale) null);
		for (final java.util.Map.Entry<String, String> option : options.entrySet())
		{
			this.field.addElement(new Option(option.getKey()).addElement(option.getValue())
					.setSelected(option.getKey().equals(selected)));
		}
	}

	/** Enables (or disables) the select. */
	public void setEnabled(final boolean enabled)
	{
		setDisabled(!enabled);
	}

	public String getLabel()
	{
		return this.label;
	}

	public Select getField()
	{
		return this.field;
	}

	/** The label followed by the select. */
	public org.apache.ecs.Element render()
	{
		final org.apache.ecs.ElementContainer container = new org.apache.ecs.ElementContainer();
		if (this.labelElement != null || this.label != null && !this.label.isEmpty())
		{
			container.addElement(getLabelElement());
		}
		return container.addElement(this.field);
	}

	/** The label as the element that render() shows (made on first use), to mark or style it. */
	public org.apache.ecs.html.Label getLabelElement()
	{
		if (this.labelElement == null)
		{
			this.labelElement = new org.apache.ecs.html.Label(this.field.getAttribute("id"));
			if (this.label != null)
			{
				this.labelElement.addElement(this.label);
			}
		}
		return this.labelElement;
	}

	public Select getSelect()
	{
		return this.field;
	}

	public org.apache.ecs.Element build()
	{
		return render();
	}

	public org.apache.ecs.Element toElement()
	{
		return render();
	}

	/** Disables (or enables) the select. */
	public void setDisabled(final boolean disabled)
	{
		this.field.setDisabled(disabled);
	}

	/** The same as {@link #getField()}. */
	public Select getElement()
	{
		return this.field;
	}

	/** Marks the select read-only (or not). */
	public void setReadOnly(final boolean readOnly)
	{
		if (readOnly)
		{
			this.field.addAttribute("readonly", "readonly");
		}
		else
		{
			this.field.removeAttribute("readonly");
		}
	}

	/** The label's HTML; the select is shown apart through {@link #getElement()}. */
	public String toHtml()
	{
		return getLabelElement().toString();
	}
}
