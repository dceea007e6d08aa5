package com.lorlator.appl.course;

import com.lorlator.appl.AudienceType;
import com.lorlator.appl.CourseOffering;

/** A diagnostic course: given to an audience, whose users may be told of it. */
public class DiagnosticCourse extends CourseOffering {

	private final AudienceType audienceType;

	private final boolean notifyUsers;

	public DiagnosticCourse(String id, String code, String title, AudienceType audienceType, boolean notifyUsers) {
		super(id, code, title);
		this.audienceType = audienceType;
		this.notifyUsers = notifyUsers;
	}

	public AudienceType getAudienceType() {
		return audienceType;
	}

	public boolean isNotifyUsers() {
		return notifyUsers;
	}
}
