package com.lorlator.appl.nav;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.A;

/** A link to a meeting of a term, for the user named: its label (HTML) and its title. */
public final class SessionLink {

	private final String label;

	private final String title;

	private final SessionSummary session;

	private final String userName;

	public SessionLink(final String label, final String title, final SessionSummary session, final String userName) {
		this.label = label;
		this.title = title;
		this.session = session;
		this.userName = userName;
	}

	/** The link to the meeting (parameter {@code sessionId}) under the site's URL, titled for the user. */
	public Element render(final String baseUrl) {
		final A link = new A(baseUrl + "?sessionId=" + session.getId(), label);
		link.setTitle(StringEscapeUtils.escapeHtml4(title + " - " + userName));
		return link;
	}
}
