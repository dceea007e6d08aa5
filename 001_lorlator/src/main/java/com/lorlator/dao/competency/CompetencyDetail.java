package com.lorlator.dao.competency;

import java.sql.Timestamp;

/** A saved competency of a user: the template of a course target that the user completed, and until when it holds. */
public class CompetencyDetail {

	private final String userId;
	private final String courseTargetId;
	private final String templateId;
	private final String resourceKey;
	private final Timestamp completionDate;
	private final Timestamp expiryDate;

	public CompetencyDetail(String userId, String courseTargetId, String templateId, String resourceKey,
			Timestamp completionDate, Timestamp expiryDate) {
		this.userId = userId;
		this.courseTargetId = courseTargetId;
		this.templateId = templateId;
		this.resourceKey = resourceKey;
		this.completionDate = completionDate;
		this.expiryDate = expiryDate;
	}

	public String getUserId() {
		return userId;
	}

	public String getCourseTargetId() {
		return courseTargetId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public String getResourceKey() {
		return resourceKey;
	}

	public Timestamp getCompletionDate() {
		return completionDate;
	}

	public Timestamp getExpiryDate() {
		return expiryDate;
	}
}
