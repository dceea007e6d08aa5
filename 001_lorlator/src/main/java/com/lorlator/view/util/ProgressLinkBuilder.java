package com.lorlator.view.util;

import com.lorlator.appl.course.CourseEntry;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;

import org.apache.ecs.html.A;

/** Makes the link that shows a learner's progress in a course: labelled with the entry's status. */
public class ProgressLinkBuilder {

	private final ContextManager contextManager;

	private final UserSession userSession;

	public ProgressLinkBuilder(ContextManager contextManager, UserSession userSession) {
		this.contextManager = contextManager;
		this.userSession = userSession;
	}

	/** The link, without a target yet, labelled with the course's status in the user's language. */
	public A createLink(boolean guestMode, CourseEntry course, boolean newWindow) {
		A link = new A();
		if (course.getStatus() != null) {
			link.addElement(org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(
					course.getStatus().getLabel().localize(userSession.getLocale())));
		}
		return link;
	}
}
