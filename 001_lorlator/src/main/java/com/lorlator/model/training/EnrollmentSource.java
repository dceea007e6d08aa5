package com.lorlator.model.training;

/** How a user's training record was made. */
public enum EnrollmentSource {
	MANUAL, COURSE, GROUP, IMPORT, SELF
}
