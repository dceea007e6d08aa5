package com.lorlator.view.util;

import com.lorlator.appl.course.CourseEntry;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.A;

/** The link of a course list's session cell to the learner's session. */
public class NavLinkBuilder {

	private final LinkBuilder links;

	public NavLinkBuilder(ContextManager contextManager, UserSession userSession) {
		this.links = new LinkBuilder(contextManager, userSession);
	}

	/** Whether the entry has a session to link to; a list shown for data only links nothing. */
	public boolean canBuildLink(boolean dataOnly, CourseEntry entry) {
		return !dataOnly && entry != null && entry.sessionId != null;
	}

	/** The link that launches the entry's session, titled with its title. */
	public A buildLink(boolean dataOnly, CourseEntry entry, boolean newWindow) {
		final A link = new A(links.getLaunchUrl(entry), entry.title == null ? "" : StringEscapeUtils.escapeHtml4(entry.title));
		if (newWindow)
			link.setTarget("_blank");
		return link;
	}
}
