package com.lorlator.view.catalog.schedule;

/** The kinds of rows of the session schedule board. */
public enum ScheduleRowType {
	FACILITY, INSTRUCTOR, RESOURCE
}
