package com.lorlator.core.completion;

import java.sql.Timestamp;

/** An enrollment row of the learner's competency listing. */
public class Sessions2 extends Enrollment {

	public Sessions2(String sessionId, String courseId, String title, String status, Timestamp completionDate) {
		super(sessionId, courseId, title, status, completionDate);
	}
}
