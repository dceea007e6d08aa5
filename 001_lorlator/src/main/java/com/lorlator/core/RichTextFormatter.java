package com.lorlator.core;

import org.apache.commons.lang3.StringEscapeUtils;

/** Turns a stored rich text into HTML: markup stays as it is, plain text is escaped with its line breaks kept. */
public class RichTextFormatter {

	public String format(String text) {
		if (text == null) {
			return "";
		}
		return text.indexOf('<') >= 0 ? text : StringEscapeUtils.escapeHtml4(text).replace("\n", "<br/>");
	}
}
