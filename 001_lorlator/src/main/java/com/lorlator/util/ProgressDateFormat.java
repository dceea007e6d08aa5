package com.lorlator.util;

import java.util.Locale;
import java.util.ResourceBundle;

/** Formats the date of a learner's progress; empty where it has none. */
public class ProgressDateFormat {

	public String format(ProgressInput progress, ResourceBundle bundle, Locale locale, CalendarFactory calendars) {
		return progress.getDate() == null ? "" : EKPDate.showDate(progress.getDate(), locale, calendars);
	}
}
