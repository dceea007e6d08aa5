package com.lorlator.tx.catalog.session;

import com.lorlator.transaction.TransactionContext;

import java.util.Calendar;

/**
 * The weekdays that a request allows (parameters firstDay and lastDay, as {@link Calendar#DAY_OF_WEEK} numbers); the
 * whole week where they are not given. The range may wrap around the end of the week.
 */
public class DayRange {

	private final int firstDay;

	private final int lastDay;

	public DayRange(TransactionContext context) {
		this.firstDay = context.getIntParameter("firstDay", Calendar.SUNDAY);
		this.lastDay = context.getIntParameter("lastDay", Calendar.SATURDAY);
	}

	public int getFirstDay() {
		return firstDay;
	}

	public int getLastDay() {
		return lastDay;
	}
}
