package com.lorlator.tx.helper;

import com.google.common.html.HtmlEscapers;

/** Writes the entries of a drop-down that a page's scripts fill as {@code <option>} elements, value and label escaped. */
public final class OptionWriter {

	private OptionWriter() {
	}

	public static void append(StringBuilder page, String value, String label) {
		page.append("<option value=\"").append(HtmlEscapers.htmlEscaper().escape(value)).append("\">")
				.append(HtmlEscapers.htmlEscaper().escape(label)).append("</option>");
	}
}
