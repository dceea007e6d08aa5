package com.lorlator.appl.schedule;

import java.sql.Timestamp;

/**
 * The time that a training resource is kept before and after a booking (set-up and clear-up), with the booking's
 * widened start and end and its place in the day's work hours in percent.
 */
public class WindowAdjustment implements Cloneable {

	private final Timestamp start;

	private final Timestamp end;

	private double startPercent;

	private double endPercent;

	public WindowAdjustment(int minutesBefore, int minutesAfter, Timestamp start, Timestamp end) {
		this.start = start;
		this.end = end;
	}

	public Timestamp getStart() {
		return start;
	}

	public Timestamp getEnd() {
		return end;
	}

	public double getStartPercent() {
		return startPercent;
	}

	public double getEndPercent() {
		return endPercent;
	}

	public void setStartPercent(double startPercent) {
		this.startPercent = startPercent;
	}

	public void setEndPercent(double endPercent) {
		this.endPercent = endPercent;
	}

	@Override
	protected WindowAdjustment clone() {
		try {
			return (WindowAdjustment) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
