package com.lorlator.appl.nav;

import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.List;

/** Finds the dated meetings of course terms, as the roster report reads them. */
public class SessionQuery {

	private final SessionSummaryDao sessions;

	public SessionQuery(Connection connection, ContextManager contextManager) {
		this.sessions = new SessionSummaryDao(connection);
	}

	/** The meetings of the term with the id, in the order of their start; none where it has none. */
	public List<SessionSummary> findSessions(String termId) {
		return sessions.findBySession(termId);
	}
}
