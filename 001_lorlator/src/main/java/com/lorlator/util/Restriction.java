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

	private final boolean recurring;

	public Restriction(Unit unit, int amount) {
		this(unit, amount, true);
	}

	/** A period of the date unit; {@code recurring} tells whether it runs again from each date it is added to. */
	public Restriction(DateUtil unit, int amount, boolean recurring) {
		this(unit == null ? null : unit.getUnit(), amount, recurring);
	}

	public Restriction(DateUtil unit, int amount) {
		this(unit, amount, true);
	}

	private Restriction(Unit unit, int amount, boolean recurring) {
		this.unit = unit;
		this.amount = amount;
		this.recurring = recurring;
	}

	public Unit getUnit() {
		return unit;
	}

	/** When the exam may be taken again after an attempt at the time: that many units later. */
	public java.util.Date nextAllowed(java.util.Date last, CalendarFactory calendarFactory) {
		java.util.Calendar calendar = calendarFactory.get();
		calendar.setTime(last);
		calendar.add(unit.calendarField, amount);
		return calendar.getTime();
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

	/** Whether the period runs again from each date it is added to; every set recurring period does. */
	public boolean isRecurring() {
		return recurring && amount > 0;
	}

	/** The time this period after the given time. */
	public java.sql.Timestamp addTo(java.sql.Timestamp time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		calendar.add(unit.calendarField, amount);
		return new java.sql.Timestamp(calendar.getTimeInMillis());
	}

	/** The time this period before the given time. */
	public java.sql.Timestamp subtractFrom(java.sql.Timestamp time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		calendar.add(unit.calendarField, -amount);
		return new java.sql.Timestamp(calendar.getTimeInMillis());
	}

	/**
	 * The inputs of a period: a text field of the amount and a select of the units offered, set to the given period.
	 */
	public static org.apache.ecs.Element createPeriodInput(DateUtil[] units, Restriction value,
			java.util.ResourceBundle bundle, String amountName, String unitName, String amountScript,
			String unitScript, String cssClass) {
		org.apache.ecs.html.Input amountInput = new org.apache.ecs.html.Input(org.apache.ecs.html.Input.TEXT,
				amountName, value == null ? "" : String.valueOf(value.amount));
		amountInput.setSize(3);
		amountInput.setClass(cssClass);
		if (amountScript != null) {
			amountInput.setOnChange(amountScript);
		}
		org.apache.ecs.html.Select unitSelect = new org.apache.ecs.html.Select(unitName);
		if (unitScript != null) {
			unitSelect.setOnChange(unitScript);
		}
		for (DateUtil unit : units) {
			String key = unit.getUnit().getKey();
			unitSelect.addElement(new org.apache.ecs.html.Option(unit.name())
					.addElement(bundle.containsKey(key) ? bundle.getString(key) : key)
					.setSelected(value != null && value.unit == unit.getUnit()));
		}
		org.apache.ecs.html.Span span = new org.apache.ecs.html.Span();
		span.addElement(amountInput);
		span.addElement(unitSelect);
		return span;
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
