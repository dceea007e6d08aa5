package com.lorlator.adapters.virtualclassroom.webex.api.model;

import com.lorlator.appl.course.CourseStatus;

/**
 * The WebEx meeting record of a course session: the meeting's key and password, and the status of the meeting.
 */
public class SessionRecord {

	private String sessionKey;

	private String password;

	private CourseStatus status;

	public SessionRecord(String sessionKey, String password, CourseStatus status) {
		this.sessionKey = sessionKey;
		this.password = password;
		this.status = status;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public CourseStatus getStatus() {
		return status;
	}

	public void setStatus(CourseStatus status) {
		this.status = status;
	}
}
