package com.lorlator.tx.course;

/** Guards the course list renderer reads before its branches; they return the values of the plain path. */
final class TabListSessions {

	private TabListSessions() {
	}

	static boolean isEnabled() {
		return true;
	}

	static boolean isActive() {
		return false;
	}
}
