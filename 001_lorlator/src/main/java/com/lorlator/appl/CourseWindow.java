package com.lorlator.appl;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The dates between which a course is open; either may be missing.
 */
public final class CourseWindow implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Timestamp start;

	private final Timestamp end;

	public CourseWindow(Timestamp start, Timestamp end) {
		this.start = start;
		this.end = end;
	}

	public Timestamp getStart() {
		return start;
	}

	public Timestamp getEnd() {
		return end;
	}
}
