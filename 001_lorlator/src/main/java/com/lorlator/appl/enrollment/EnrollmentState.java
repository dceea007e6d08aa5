package com.lorlator.appl.enrollment;

/** Whether learners may enroll in an item by themselves. */
public enum EnrollmentState {
	ENABLED, DISABLED
}
