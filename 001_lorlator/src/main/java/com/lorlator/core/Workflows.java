package com.lorlator.core;

import com.lorlator.transaction.TransactionContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The assignment workflows that run, each with the handler of its next step, by the assignment's id.
 */
public class Workflows {

	/** The next step of an assignment workflow. */
	public interface Handler {

		void handle(TransactionContext context);
	}

	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();

	/** The handler of the next step of the assignment's workflow, null where none runs. */
	public Handler getHandler(String assignmentId) {
		return assignmentId == null ? null : handlers.get(assignmentId);
	}
}
