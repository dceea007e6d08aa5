package com.lorlator.transcript;

import java.util.Locale;

import com.google.common.html.HtmlEscapers;

/** Formats the texts of transcript rows for an HTML page. */
public final class TranscriptFormat {

	private TranscriptFormat() {
	}

	/** The text escaped for HTML, its line breaks kept as such; "" for null. */
	public static String formatText(String text, Locale locale) {
		return text == null ? "" : HtmlEscapers.htmlEscaper().escape(text).replaceAll("\r?\n", "<br/>");
	}
}
