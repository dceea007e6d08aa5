package com.lorlator.util;

/** Date units as periods name them. */
public enum DateUtil {

	DAYS(Restriction.Unit.DAY), YEARS(Restriction.Unit.YEAR);

	private final Restriction.Unit unit;

	DateUtil(Restriction.Unit unit) {
		this.unit = unit;
	}

	/** The unit stored as the number: its position in this list. */
	public static DateUtil toUnit(int number) {
		return values()[number];
	}

	/** The calendar unit that the date unit stands for. */
	public Restriction.Unit getUnit() {
		return unit;
	}
}
