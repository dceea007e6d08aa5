package com.lorlator.util;

/** Date units as periods name them. */
public final class DateUtil {

	public static final Restriction.Unit DAYS = Restriction.Unit.DAY;

	private DateUtil() {
	}
}
