package com.lorlator.screen;

import com.lorlator.appl.SiteInfo;
import com.lorlator.core.ContextManager;

import java.util.Locale;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/**
 * Renders one input field of a form with its label.
 */
public final class FieldRenderer
{
	static final String SELECT = "select";

	private FieldRenderer()
	{
	}

	/**
	 * A link to the screen (its URL) with the parameter key set to the value, then the suffix where given, showing the
	 * title, of the style class, opened in the target where given.
	 */
	public static String buildLink(final String screen, final String title, final String key, final String value,
			final String target, final String styleClass, final String suffix)
	{
		final String url = screen + (screen.indexOf('?') < 0 ? "?" : "&") + key + "="
			+ java.net.URLEncoder.encode(value == null ? "" : value, java.nio.charset.StandardCharsets.UTF_8)
			+ (suffix == null ? "" : suffix);
		final org.apache.ecs.html.A link = new org.apache.ecs.html.A(url,
			org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(title));
		link.setClass(styleClass);
		if (target != null)
		{
			link.setTarget(target);
		}
		return link.toString();
	}

	/**
	 * The link that opens the picker of the item (its id) under the base URL, filling the field of the name with the
	 * value, in the target window, showing the label, with the title where given.
	 */
	public static String renderField(final String baseUrl, final String itemId, final String value, final String name,
			final String target, final String label, final String title)
	{
		final org.apache.ecs.html.A link = new org.apache.ecs.html.A(baseUrl + "?item=" + itemId + "&field=" + name + "&value="
			+ java.net.URLEncoder.encode(value == null ? "" : value, java.nio.charset.StandardCharsets.UTF_8), label);
		link.setTarget(target);
		if (title != null)
		{
			link.setTitle(title);
		}
		return link.toString();
	}

	/**
	 * The field: a select list when {@code fieldType} is "select" (its options are the comma-separated entries of
	 * {@code options}, each "value" or "value=text", the one equal to {@code value} selected), otherwise an input of
	 * that type holding {@code value}. Optional parts may be null: value, label, title, style class, change script
	 * and id. The field is written in the user's language ({@code locale}); the context manager, layout and site
	 * are those of the page the field is shown on.
	 */
	public static String render(final ContextManager contextManager, final String name, final String value,
			final String options, final String label, final String fieldType, final String title,
			final String styleClass, final String onChange, final String id, final Layout layout, final Locale locale,
			final SiteInfo site)
	{
		final ConcreteElement field;
		if (SELECT.equalsIgnoreCase(fieldType))
		{
			final Select select = new Select(name);
			if (options != null)
			{
				for (final String entry : options.split(","))
				{
					if (entry.trim().isEmpty())
					{
						continue;
					}
					final int eq = entry.indexOf('=');
					final String optionValue = (eq < 0 ? entry : entry.substring(0, eq)).trim();
					final Option option = new Option(optionValue).addElement(eq < 0 ? optionValue : entry.substring(eq + 1).trim());
					option.setSelected(optionValue.equals(value));
					select.addElement(option);
				}
			}
			if (onChange != null)
			{
				select.setOnChange(onChange);
			}
			field = select;
		}
		else
		{
			final Input input = new Input(fieldType == null ? Input.TEXT : fieldType, name, value == null ? "" : value);
			if (onChange != null)
			{
				input.setOnChange(onChange);
			}
			field = input;
		}
		if (id != null)
		{
			field.addAttribute("id", id);
		}
		if (styleClass != null)
		{
			field.addAttribute("class", styleClass);
		}
		if (title != null)
		{
			field.addAttribute("title", title);
		}
		field.addAttribute("lang", locale.toLanguageTag());
		final ElementContainer container = new ElementContainer();
		if (label != null)
		{
			container.addElement(new Label(id).addElement(label));
		}
		return container.addElement(field).toString();
	}
}
