package com.lorlator.custom.sessionsync;

import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.WorkflowDao;
import com.lorlator.dao.appl.catalog.CatalogLookup;
import com.netdimensions._2016._04.webexvirtualclassroom.Requests;

import java.sql.Connection;

/**
 * The queued work of one session sync request: on a connection of its own it gives the handler its DAOs and locale,
 * then processes the requests into the handler's responses.
 */
final class PaymentSummary implements Runnable {

	private final SessionRequestHandler handler;

	private final Object requests;

	PaymentSummary(SessionRequestHandler handler, Object requests) {
		this.handler = handler;
		this.requests = requests;
	}

	@Override
	public void run() {
		ContextManager context = SessionRequestHandler.getContext(handler);
		Connection connection = context.getConnectionManager().getConnection(this);
		try {
			SessionRequestHandler.setModuleDao(handler, new WorkflowDao(connection));
			SessionRequestHandler.setCatalogDao(handler, new CatalogLookup(connection));
			SessionRequestHandler.setLocale(handler, context.getDefaultLocale());
			SessionRequestHandler.runRequests(handler, connection, (Requests) requests);
		} finally {
			context.getConnectionManager().releaseConnection(connection);
		}
	}
}
