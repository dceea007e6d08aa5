package com.lorlator.appl.enrollment;

/** What a program update does to a learner's enrollment in a course. */
public enum ActionType {
	ACTION_UPDATE,
	ACTION_ENROLL,
	ACTION_MARK_AS_DEACTIVATED,
	ACTION_REPORT_SHARED_TRANSCRIPT
}
