package com.lorlator.reporting;

import com.lorlator.util.CalendarFactory;
import com.lorlator.util.EKPDate;
import org.apache.commons.lang3.StringEscapeUtils;

import java.util.Locale;
import java.util.ResourceBundle;

/** HTML pieces of the report pages. */
public final class HtmlSnippets {

	private HtmlSnippets() {
	}

	/** A heading of the level with today's date. */
	public static String header(int level, Locale locale, CalendarFactory calendars, ResourceBundle bundle) {
		return "<h" + level + ">" + EKPDate.showDate(calendars.get().getTime(), locale, calendars) + "</h" + level + ">";
	}

	/** A message with its title. */
	public static String message(String title, String text) {
		return "<div class=\"message\"><b>" + StringEscapeUtils.escapeHtml4(title) + "</b> "
				+ StringEscapeUtils.escapeHtml4(text) + "</div>";
	}

	/** A row of buttons with the labels. */
	public static String buttons(String[] labels) {
		StringBuilder sb = new StringBuilder("<div class=\"buttons\">");
		for (String label : labels) {
			sb.append("<input type=\"button\" value=\"").append(StringEscapeUtils.escapeHtml4(label)).append("\">");
		}
		return sb.append("</div>").toString();
	}
}
