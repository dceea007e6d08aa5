package com.lorlator.appl.nav;

/**
 * What happens to enrollments in a course session that is full.
 */
public enum EnrollmentRule {
	NO_WAITLIST,
	WAITLIST_ALL_LEARNERS,
	MANUAL_UPGRADE
}
