package com.lorlator.util;

import java.util.Calendar;

/**
 * A period given as an amount of calendar units (e.g. 3 months).
 */
public final class Restriction {

	/** The calendar unit of a period, with the {@link Calendar} field it adds to. */
	public enum Unit {
		DAY(Calendar.DAY_OF_MONTH), WEEK(Calendar.WEEK_OF_YEAR), MONTH(Calendar.MONTH), YEAR(Calendar.YEAR);

		public final int calendarField;

		Unit(int calendarField) {
			this.calendarField = calendarField;
		}

		/** The key the unit is stored under. */
		public String getKey() {
			return name();
		}
	}

	/** No period: zero days. */
	public static final Restriction DEFAULT = new Restriction(Unit.DAY, 0);

	private final Unit unit;

	private final int amount;

	public Restriction(Unit unit, int amount) {
		this.unit = unit;
		this.amount = amount;
	}

	public Unit getUnit() {
		return unit;
	}

	public Integer getAmount() {
		return amount;
	}

	public Integer getValue() {
		return amount;
	}

	public Integer getLimit() {
		return amount;
	}

	/** The unit of the period. */
	public Unit getState() {
		return unit;
	}

	/** Whether the period is set (more than zero units). */
	public boolean isEnabled() {
		return amount > 0;
	}

	/** Whether the period runs again from each date it is added to; every set period does. */
	public boolean isRecurring() {
		return amount > 0;
	}

	/** The time this period after the given time. */
	public java.sql.Timestamp addTo(java.sql.Timestamp time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		calendar.add(unit.calendarField, amount);
		return new java.sql.Timestamp(calendar.getTimeInMillis());
	}

	/** Whether the period sets an expiry: the same as {@link #isEnabled()}. */
	public boolean hasExpiry() {
		return isEnabled();
	}

	/** The expiry of what was done at the given time: the same as {@link #addTo(java.sql.Timestamp)}. */
	public java.sql.Timestamp getExpiryDate(java.sql.Timestamp time) {
		return addTo(time);
	}

	/** The end of the period that starts at the given time. */
	public java.sql.Timestamp apply(java.sql.Timestamp start) {
		return addTo(start);
	}
}
