package com.lorlator.tx.comp;

import com.google.common.html.HtmlEscapers;

import java.util.function.Function;

/** Writes a transaction's result rows as an HTML table, a cell per value, escaped. */
final class ResultTable {

	private ResultTable() {
	}

	static <T> void append(StringBuilder page, String cssClass, Iterable<T> rows, Function<T, String[]> cells) {
		page.append("<table class=\"").append(cssClass).append("\">");
		for (T row : rows) {
			page.append("<tr>");
			for (String value : cells.apply(row)) {
				page.append("<td>").append(HtmlEscapers.htmlEscaper().escape(String.valueOf(value))).append("</td>");
			}
			page.append("</tr>");
		}
		page.append("</table>");
	}
}
