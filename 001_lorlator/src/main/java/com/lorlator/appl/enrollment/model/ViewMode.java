package com.lorlator.appl.enrollment.model;

/**
 * How the attendance calendar's year is laid out: from January, or from the current month.
 */
public enum ViewMode {
	CALENDAR_YEAR("Y"),
	FROM_CURRENT_MONTH("M");

	private final String code;

	ViewMode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/** The message key of the mode's label. */
	public String getLabelKey() {
		return "attendance.viewmode." + name().toLowerCase(java.util.Locale.ROOT);
	}

	/** The mode with the code; the calendar year for an unknown one. */
	public static ViewMode fromCode(String code) {
		for (ViewMode mode : values()) {
			if (mode.code.equals(code)) {
				return mode;
			}
		}
		return CALENDAR_YEAR;
	}
}
