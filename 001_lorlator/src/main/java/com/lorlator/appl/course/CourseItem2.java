package com.lorlator.appl.course;

import java.io.Serializable;

/**
 * An entry of a learner's course list together with whether it is shared with other records.
 */
public final class CourseItem2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private final CourseEntry entry;

	private final boolean shared;

	public CourseItem2(CourseEntry entry, boolean shared) {
		this.entry = entry;
		this.shared = shared;
	}

	/** The entry of the item. */
	public static CourseEntry entryOf(CourseItem2 item) {
		return item.entry;
	}

	public boolean isShared() {
		return shared;
	}
}
