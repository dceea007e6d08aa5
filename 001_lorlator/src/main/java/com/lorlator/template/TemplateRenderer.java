package com.lorlator.template;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.mutable.MutableInt;

/**
 * A value of the data that a page template is filled with: text, a number or an object of named values. Its text
 * is the value in JSON notation, the form in which the page's script reads it.
 */
public class TemplateRenderer {

	private final String json;

	private TemplateRenderer(String json) {
		this.json = json;
	}

	/** A number. */
	public static TemplateRenderer formatNumber(MutableInt number) {
		return new TemplateRenderer(String.valueOf(number.intValue()));
	}

	/** An object of the named values, in their order. */
	public static TemplateRenderer render(List<TemplateParameter> parameters) {
		StringBuilder json = new StringBuilder("{");
		for (TemplateParameter parameter : parameters) {
			if (json.length() > 1) {
				json.append(',');
			}
			json.append(quote(parameter.getName())).append(':').append(parameter.getValue() == null ? "null" : parameter.getValue().json);
		}
		return new TemplateRenderer(json.append('}').toString());
	}

	/** The template of the page that the values fill, where this is a page. */
	private String template;

	/** The page of the template, filled with the named values. */
	public static TemplateRenderer create(String template, TemplateParameter... parameters) {
		TemplateRenderer page = render(java.util.Arrays.asList(parameters));
		page.template = template;
		return page;
	}

	/** The same as {@link #create(String, TemplateParameter...)}, under the name that the pool defaults editor calls. */
	public static TemplateRenderer render(String template, TemplateParameter... parameters) {
		return create(template, parameters);
	}

	/** The same as {@link #render()}, under the name that the pool defaults editor calls. */
	public String build() {
		return render();
	}

	/** The same as {@link #escape(String)}. */
	public static TemplateRenderer of(String text) {
		return escape(text);
	}

	/** A text. */
	public static TemplateRenderer escape(String text) {
		return new TemplateRenderer(quote(text));
	}

	/** A true or false value. */
	public static TemplateRenderer value(boolean value) {
		return new TemplateRenderer(String.valueOf(value));
	}

	/** The same as {@link #list(List)}, for any values in their order. */
	public static TemplateRenderer array(Iterable<TemplateRenderer> values) {
		return list(com.google.common.collect.Lists.newArrayList(values));
	}

	/** The same as {@link #create(String, TemplateParameter...)}; a plain object of the values where the template is null. */
	public static TemplateRenderer object(String template, TemplateParameter... parameters) {
		return create(template, parameters);
	}

	/** The same as {@link #escape(String)}. */
	public static TemplateRenderer text(String text) {
		return escape(text);
	}

	/** The same as {@link #render(List)}. */
	public static TemplateRenderer object(List<TemplateParameter> parameters) {
		return render(parameters);
	}

	/** A list of the values, in their order. */
	public static TemplateRenderer list(List<TemplateRenderer> values) {
		StringBuilder json = new StringBuilder("[");
		for (TemplateRenderer value : values) {
			if (json.length() > 1) {
				json.append(',');
			}
			json.append(value == null ? "null" : value.json);
		}
		return new TemplateRenderer(json.append(']').toString());
	}

	/** The page's HTML: the template's element, holding the values that the page's script fills it with. */
	public String render() {
		return "<div data-template=\"" + StringEscapeUtils.escapeHtml4(template) + "\" data-values=\""
				+ StringEscapeUtils.escapeHtml4(json) + "\"></div>";
	}

	private static String quote(String text) {
		return text == null ? "null" : '"' + StringEscapeUtils.escapeJson(text) + '"';
	}

	@Override
	public String toString() {
		return json;
	}
}
