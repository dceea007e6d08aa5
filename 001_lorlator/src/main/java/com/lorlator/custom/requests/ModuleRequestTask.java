package com.lorlator.custom.requests;

import com.lorlator.core.ContextManager;
import com.netdimensions._2016._04.program.Requests;

import java.sql.Connection;

/** The queued work of one program-session request: on a connection of its own the processor handles the requests. */
final class ModuleRequestTask implements Runnable {

	private final SessionRequestProcessor processor;

	private final Object requests;

	private final ContextManager context;

	ModuleRequestTask(SessionRequestProcessor processor, Object requests) {
		this.processor = processor;
		this.requests = requests;
		this.context = ContextManager.getInstance();
	}

	@Override
	public void run() {
		Connection connection = context.getConnectionManager().getConnection(this);
		try {
			SessionRequestProcessor.runRequests(processor, connection, (Requests) requests);
		} finally {
			context.getConnectionManager().releaseConnection(connection);
		}
	}
}
