package com.lorlator.appl.course;

/**
 * How a prerequisite of a course is checked: by default against the learner's records of the
 * course, or that the learner was never enrolled in it.
 */
public enum CourseItem {

	DEFAULT_CHECKTYPE, NOT_PREVIOUSLY_ENROLLED;

	/** The check type's code (its name). */
	public final String code = name();

	public String getName() {
		return name();
	}
}
