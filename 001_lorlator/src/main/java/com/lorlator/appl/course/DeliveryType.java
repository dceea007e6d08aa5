package com.lorlator.appl.course;

/**
 * How a course is delivered: online, in the one term it has, or in classes, each a term of its own whose dated
 * deadline is enforced.
 */
public enum DeliveryType {
	ONLINE(false),
	CLASSROOM(true);

	private final boolean scheduled;

	DeliveryType(boolean scheduled) {
		this.scheduled = scheduled;
	}

	public boolean allowsMultipleSessions() {
		return scheduled;
	}

	public boolean enforcesDeadline() {
		return scheduled;
	}
}
