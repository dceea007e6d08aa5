package com.lorlator.appl.course.importing;

/** How an import treats the learners already enrolled in the course it changes. */
public enum ReEnrollmentMode {
	NOT_COMPLETED_RE_ENROLL_COMPLETED_INCLUDE_PROGRAMS
}
