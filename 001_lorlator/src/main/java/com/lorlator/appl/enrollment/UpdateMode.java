package com.lorlator.appl.enrollment;

/** How a learner's enrollments were brought up to date. */
public enum UpdateMode {
	UPDATE
}
