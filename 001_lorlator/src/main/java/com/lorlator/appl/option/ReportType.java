package com.lorlator.appl.option;

/**
 * What a group report counts: courses, or programs made of modules.
 */
public enum ReportType {
	COURSES, PROGRAMS
}
