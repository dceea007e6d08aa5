package com.lorlator.clock;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs the tasks handed to it one after another on a background thread, so that the caller answers at once.
 */
public class MessageRunner {

	private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "MessageRunner");
		thread.setDaemon(true);
		return thread;
	});

	/** Queues the task; throws where it cannot be queued. */
	public void execute(Runnable task) throws ExecutionException {
		try {
			executor.execute(task);
		} catch (RejectedExecutionException e) {
			throw new ExecutionException(e);
		}
	}
}
