package com.lorlator.appl.schedule;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;

/** A row of the booking schedule: a resource's days, and how many bookings it has. */
public class ScheduleRow {

	public static final Function<ScheduleRow, LoopFlags> KEY = new Function<ScheduleRow, LoopFlags>() {
		@Override
		public LoopFlags apply(ScheduleRow input) {
			return input.getKey();
		}
	};

	private final LoopFlags key;

	private final ImmutableList<PermissionProvider> days;

	private final int bookingCount;

	private boolean unavailable;

	private int capacity;

	public ScheduleRow(LoopFlags key, ImmutableList<PermissionProvider> days, int bookingCount) {
		this.key = key;
		this.days = days;
		this.bookingCount = bookingCount;
	}

	public LoopFlags getKey() {
		return key;
	}

	public ImmutableList<PermissionProvider> getDays() {
		return days;
	}

	public int getBookingCount() {
		return bookingCount;
	}

	/** Whether one of the row's bookings falls in a time when the resource cannot be booked. */
	public boolean isUnavailable() {
		return unavailable;
	}

	public void setUnavailable(boolean unavailable) {
		this.unavailable = unavailable;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}
}
