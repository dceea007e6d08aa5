package com.lorlator.appl.course;

import java.io.Serializable;
import java.sql.Timestamp;

/** The dates a training is held between; either may be missing. */
public final class DateRange implements Serializable {

	private static final long serialVersionUID = 1L;

	public final Timestamp start;

	public final Timestamp end;

	public DateRange(Timestamp start, Timestamp end) {
		this.start = start;
		this.end = end;
	}
}
