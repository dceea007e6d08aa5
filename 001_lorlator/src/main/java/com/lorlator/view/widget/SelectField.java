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

	public SelectField(final String name, final String label, final String id, final List<Option> options, final ResourceBundle bundle)
	{
		this(name, label, id, options, bundle == null ? null : bundle.getLocale());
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
		if (this.label != null && !this.label.isEmpty())
		{
			container.addElement(new org.apache.ecs.html.Label(this.field.getAttribute("id")).addElement(this.label));
		}
		return container.addElement(this.field);
	}

	public org.apache.ecs.Element build()
	{
		return render();
	}
}
