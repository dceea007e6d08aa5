package com.lorlator.appl.resource;

/** The views of the resource planner: by instructor, facility or training resource, or all in one. */
public enum ResourceViewType {
	INSTRUCTOR, FACILITY, TRAINING_RESOURCE, INTEGRATED_INSTRUCTOR;

	/** Whether the view lists the resources beside the calendar: all but the integrated view do. */
	public boolean showsList() {
		return this != INTEGRATED_INSTRUCTOR;
	}

	/** Whether the view has a toolbar of actions: every view has. */
	public boolean showsToolbar() {
		return true;
	}
}
