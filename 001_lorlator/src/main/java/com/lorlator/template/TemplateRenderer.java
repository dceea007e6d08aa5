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

	private static String quote(String text) {
		return text == null ? "null" : '"' + StringEscapeUtils.escapeJson(text) + '"';
	}

	@Override
	public String toString() {
		return json;
	}
}
