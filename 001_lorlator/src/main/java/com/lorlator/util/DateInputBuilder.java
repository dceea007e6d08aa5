package com.lorlator.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.ecs.html.Input;

/**
 * Builds the input field of a date; the field holds the date as {@code yyyy-MM-dd}, the form that
 * {@link EKPDate#getTimestamp} reads back.
 */
public class DateInputBuilder {

	/** The value of a field that holds no date. */
	public static final String EMPTY_VALUE = "";

	static final String DATE_PATTERN = "yyyy-MM-dd";

	private final String name;

	public DateInputBuilder(String name) {
		this.name = name;
	}

	/**
	 * The field, holding today's date (in the calendar's time zone) when {@code today} is set and empty otherwise,
	 * and marked as required when {@code required} is set.
	 */
	public String render(CalendarFactory calendars, Locale locale, boolean today, boolean required) {
		Input input = new Input(Input.TEXT, name, EMPTY_VALUE);
		input.setID(name);
		input.setLang(locale.toLanguageTag());
		if (today) {
			Calendar now = calendars.get();
			SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
			format.setTimeZone(now.getTimeZone());
			input.setValue(format.format(now.getTime()));
		}
		if (required) {
			input.addAttribute("required", "required");
		}
		return input.toString();
	}
}
