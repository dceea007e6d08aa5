package com.lorlator.tx.catalog.util;

import org.apache.commons.lang3.StringEscapeUtils;

/** Writes the sections of a catalog item form: a titled table with its help line. */
public final class SectionWriter {

	private SectionWriter() {
	}

	public static void openSection(StringBuilder sb, String title, String help) {
		sb.append("<fieldset><legend>").append(StringEscapeUtils.escapeHtml4(title)).append("</legend>");
		if (help != null) {
			sb.append("<p class=\"help\">").append(StringEscapeUtils.escapeHtml4(help)).append("</p>");
		}
		sb.append("<table>");
	}

	public static void closeSection(StringBuilder sb) {
		sb.append("</table></fieldset>");
	}
}
