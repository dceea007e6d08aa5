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

	private int startYearRange;

	private java.sql.Timestamp value;

	private boolean validateRange;

	private String minDate;

	private String maxDate;

	private String format;

	private boolean required;

	private String dayLabel;

	private String monthLabel;

	private String yearLabel;

	public DateInputBuilder(String name) {
		this.name = name;
	}

	/** How many years before this one the picker offers. */
	public void setStartYearRange(int startYearRange) {
		this.startYearRange = startYearRange;
	}

	// The self-registration page names setStartYearRange also setYearCount.
	public void setYearCount(int yearCount) {
		setStartYearRange(yearCount);
	}

	/** Whether the field must be filled in. */
	public void setRequired(boolean required) {
		this.required = required;
	}

	/** The picker's label of the day. */
	public void setDay(String dayLabel) {
		this.dayLabel = dayLabel;
	}

	/** The picker's label of the month. */
	public void setMonth(String monthLabel) {
		this.monthLabel = monthLabel;
	}

	/** The picker's label of the year. */
	public void setYear(String yearLabel) {
		this.yearLabel = yearLabel;
	}

	/** The date the field holds; null for none. */
	public void setValue(java.sql.Timestamp value) {
		this.value = value;
	}

	/** Whether the date is checked against the least and greatest date. */
	public void setValidateRange(boolean validateRange) {
		this.validateRange = validateRange;
	}

	public void setMinDate(String minDate) {
		this.minDate = minDate;
	}

	public void setMaxDate(String maxDate) {
		this.maxDate = maxDate;
	}

	/** The pattern in which the picker shows the date. */
	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * The field holding the date set (in the calendar's time zone), with the picker's settings as data attributes
	 * where the calendar user interface is asked for, read-only where asked, of the style class unless it is empty.
	 */
	public org.apache.ecs.Element build(CalendarFactory calendars, Locale locale, boolean calendarUserInterface, boolean readOnly,
			String styleClass) {
		Input input = new Input(Input.TEXT, name, EMPTY_VALUE);
		input.setID(name);
		input.setLang(locale.toLanguageTag());
		if (value != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);
			dateFormat.setTimeZone(calendars.get().getTimeZone());
			input.setValue(dateFormat.format(value));
		}
		if (calendarUserInterface) {
			input.addAttribute("data-year-range", startYearRange);
			if (format != null) {
				input.addAttribute("data-format", format);
			}
			if (dayLabel != null) {
				input.addAttribute("data-day", dayLabel);
			}
			if (monthLabel != null) {
				input.addAttribute("data-month", monthLabel);
			}
			if (yearLabel != null) {
				input.addAttribute("data-year", yearLabel);
			}
			if (validateRange) {
				if (minDate != null) {
					input.addAttribute("data-min-date", minDate);
				}
				if (maxDate != null) {
					input.addAttribute("data-max-date", maxDate);
				}
			}
		}
		input.setReadOnly(readOnly);
		if (required) {
			input.addAttribute("required", "required");
		}
		if (styleClass != null && !styleClass.isEmpty()) {
			input.setClass(styleClass);
		}
		return input;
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
