package com.lorlator.appl.course;

/**
 * How a learner's course list is built: in basic mode (alphabetical, without the write-back of launch data) and
 * whether the learner selects the courses it shows.
 */
public final class CourseSettings {

	private final boolean basicMode;

	private final boolean selectionEnabled;

	public CourseSettings(boolean basicMode, boolean selectionEnabled) {
		this.basicMode = basicMode;
		this.selectionEnabled = selectionEnabled;
	}

	public boolean isBasicMode() {
		return basicMode;
	}

	public boolean isSelectionEnabled() {
		return selectionEnabled;
	}
}
