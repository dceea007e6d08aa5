package com.lorlator.view.catalogviewer;

import com.lorlator.appl.nav.CourseTerm;
import com.lorlator.view.PageContext;

import java.sql.Timestamp;
import java.text.DateFormat;

/** Shows the dates of catalog items. */
public final class DateLabels {

	private DateLabels() {
	}

	/** The date in the page's language and the term's time zone, with the time where withTime is set; "" for none. */
	public static String format(final PageContext context, final CourseTerm term, final Timestamp date, final boolean withTime) {
		if (date == null) {
			return "";
		}
		final DateFormat format = withTime ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, context.getLocale())
				: DateFormat.getDateInstance(DateFormat.MEDIUM, context.getLocale());
		format.setTimeZone(term.getTimeZone());
		return format.format(date);
	}
}
