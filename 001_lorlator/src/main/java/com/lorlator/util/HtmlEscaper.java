package com.lorlator.util;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Makes text safe to write into HTML.
 */
public final class HtmlEscaper {

	private HtmlEscaper() {
	}

	/** The text with each occurrence of {@code search} replaced, then escaped for HTML. */
	public static String replace(String text, String search, String replacement) {
		return StringEscapeUtils.escapeHtml4(StringUtils.replace(text, search, replacement));
	}

	/** The text escaped for a script's string literal; empty for null. */
	public static String escapeScript(String text) {
		return StringEscapeUtils.escapeEcmaScript(StringUtils.defaultString(text));
	}

	/** The text with each line break turned into a break tag; empty for null. */
	public static String convertNewLines(String text) {
		return StringUtils.defaultString(text).replaceAll("\r?\n", "<br/>");
	}
}
