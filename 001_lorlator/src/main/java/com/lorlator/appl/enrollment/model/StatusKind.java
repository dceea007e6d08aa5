package com.lorlator.appl.enrollment.model;

/**
 * How a learner's status in a course came about: by the learner's own record, or completed through a substitute
 * course.
 */
public enum StatusKind {
	OWN,
	COMPLETED_BY_SUBSTITUTE
}
