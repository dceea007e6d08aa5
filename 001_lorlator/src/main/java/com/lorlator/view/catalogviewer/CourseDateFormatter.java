package com.lorlator.view.catalogviewer;

import com.lorlator.appl.CatalogLookup;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.view.PageContext;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

/** Shows the registration dates of catalog items. */
final class CourseDateFormatter {

	private CourseDateFormatter() {
	}

	/** When users may register for the item, in the format and the item's time zone (the zone given where it has none). */
	static String format(final Locale locale, final CalendarFactory calendars, final TimeZone zone, final CatalogLookup item,
			final ResourceBundle bundle, final DateFormat format) {
		return EKPDate.showCourseDate(item.getRegistrationRange(), calendars, locale, item.getNavItem(),
				item.getTimeZone() != null ? item.getTimeZone() : zone, format);
	}

	/** The time in the format and the item's time zone (the page's where it has none); the end flag is not read. */
	static String format(final PageContext page, final CatalogLookup item, final Timestamp time, final boolean end,
			final DateFormat format) {
		format.setTimeZone(item.getTimeZone() != null ? item.getTimeZone() : page.timeZone());
		return format.format(time);
	}
}
