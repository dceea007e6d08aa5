package com.lorlator.appl.courselist;

/** The pages a course list is shown on. */
public enum ListMode {
	ENROLLMENTSLIST
}
