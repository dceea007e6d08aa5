package com.lorlator.appl.course;

/**
 * Who or what made a learner's record of a course.
 */
public enum CourseAction2 {
	/** The learner. */
	USER,
	/** An administrator's setup. */
	ADMINISTRATOR_SETUP,
	/** A re-enrollment after a certification expired. */
	CERT_EXPIRE_REENROLL,
	/** An update of a program. */
	PROGRAM_UPDATE,
	/** A transfer between sessions. */
	SESSION_TRANSFER
}
