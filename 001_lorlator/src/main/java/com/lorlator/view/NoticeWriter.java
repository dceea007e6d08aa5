package com.lorlator.view;

import org.apache.commons.lang3.StringEscapeUtils;

/** Writes notices into pages. */
public final class NoticeWriter {

	private NoticeWriter() {
	}

	/** Writes the text as a notice paragraph. */
	public static void writeNotice(final StringBuilder out, final String text) {
		out.append("<p class=\"notice\">").append(StringEscapeUtils.escapeHtml4(text)).append("</p>");
	}
}
