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

	public RequestContext(Connection connection, ContextManager contextManager, UserSession session,
			boolean visible) {
		this.connection = connection;
		this.contextManager = contextManager;
		this.session = session;
		this.visible = visible;
	}
}
