package com.lorlator.appl.course.overview;

/** What a course asks of another course before it may be taken. */
public enum RequirementType {
	PREREQUISITE,
	RECOMMENDED
}
