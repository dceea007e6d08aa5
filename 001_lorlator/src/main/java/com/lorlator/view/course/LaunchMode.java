package com.lorlator.view.course;

import com.lorlator.core.ContextManager;
import com.lorlator.view.util.LinkBuilder;

/** Where a course list's link leads: the learner's record, the knowledge center or the course's launch. */
public enum LaunchMode {
	/** The record of the user whose list another user views. */
	DELEGATED_RECORD,
	/** The learner's record. */
	RECORD,
	KNOWLEDGE_CENTER,
	LAUNCH;

	/** The link's URL. */
	public String render(LaunchParams params) {
		final ContextManager contextManager = params.viewContext.getContextManager();
		final LinkBuilder links = new LinkBuilder(contextManager, params.userSession);
		switch (this) {
		case LAUNCH:
			return links.getLaunchUrl(params.course);
		case KNOWLEDGE_CENTER:
			return links.getKnowledgeCenterUrl(params.course);
		case DELEGATED_RECORD:
			return contextManager.getUrl("transcript/record") + "?enrollmentId=" + params.course.id + "&userId=" + params.userId;
		default:
			return contextManager.getUrl("transcript/record") + "?enrollmentId=" + params.course.id;
		}
	}
}
