package com.lorlator.view.window;

/** The popup windows that a page opens, by the id the popup is asked for under. */
public enum WindowType {
	SESSION_CLASS_SCHEDULE_RESOURCES("scheduleResources"), SESSION_CLASS_SCHEDULE_TUTORS("scheduleTutors");

	private final String id;

	WindowType(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
