package com.lorlator.tx.instructor;

import java.io.Serializable;
import java.util.Objects;

/** A course and one of its sessions (null for none), as a key. */
public final class CourseKey implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The key text of a numeric course or session id. */
	public static final com.google.common.base.Function<Integer, String> TO_KEY = String::valueOf;

	private final String courseId;

	private final String sessionId;

	public CourseKey(String courseId, String sessionId) {
		this.courseId = courseId;
		this.sessionId = sessionId;
	}

	/** The same as {@link #getCourseId()}. */
	public String getCourseCode() {
		return courseId;
	}

	/** The same as {@link #getSessionId()}. */
	public String getSessionCode() {
		return sessionId;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getSessionId() {
		return sessionId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CourseKey)) {
			return false;
		}
		CourseKey other = (CourseKey) o;
		return Objects.equals(courseId, other.courseId) && Objects.equals(sessionId, other.sessionId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(courseId, sessionId);
	}
}
