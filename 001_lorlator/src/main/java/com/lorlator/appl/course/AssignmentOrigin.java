package com.lorlator.appl.course;

/** Who assigned a learner the course an action is taken on. */
public enum AssignmentOrigin {
	/** The learner chose the course. */
	SELF_ASSIGNED,
	/** The learner's manager assigned the course. */
	MANAGER_ASSIGNED
}
