package com.lorlator.core;

import java.sql.Connection;

/**
 * What a request hands to the work it starts: the connection, the context manager, the user's session and
 * whether the items it creates are visible.
 */
public class RequestContext {

	public final Connection connection;

	public final ContextManager contextManager;

	public final UserSession session;

	public final boolean visible;

	/** The work of a background job: no session, and nothing it creates is hidden. */
	public RequestContext(Connection connection, ProcessContext processContext,
			com.lorlator.appl.course.CourseManager courses) {
		this(connection, ContextManager.getInstance(), null, true);
	}

	/** The same, with the courses kept by the article settings. */
	public RequestContext(Connection connection, ProcessContext processContext,
			com.lorlator.appl.article.ArticleSettings courses) {
		this(connection, ContextManager.getInstance(), null, true);
	}

	public RequestContext(Connection connection, ContextManager contextManager, UserSession session,
			boolean visible) {
		this.connection = connection;
		this.contextManager = contextManager;
		this.session = session;
		this.visible = visible;
	}
}
