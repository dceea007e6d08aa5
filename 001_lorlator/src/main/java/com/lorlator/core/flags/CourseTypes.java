package com.lorlator.core.flags;

/**
 * What a course type brings with it in the session editor. No course type in the program sets these, so none
 * has group items, added objects, live or rest sessions.
 */
public final class CourseTypes {

	private CourseTypes() {
	}

	public static boolean hasGroupItems(int courseType) {
		return false;
	}

	public static boolean hasAddedObjects(int courseType) {
		return false;
	}

	public static boolean isLiveSession(int courseType) {
		return false;
	}

	public static boolean isRestSession(int courseType) {
		return false;
	}
}
