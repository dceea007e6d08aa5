/*
 * Runs each job on one background thread and blocks the caller until the result arrives or the
 * optional timeout passes. Jobs queue behind each other, so a slow job delays later ones. An
 * interrupt or a timeout cancels the job and is rethrown as ExecutionException, which is also how
 * a failing job surfaces.
 */
package com.lorlator.clock;

import java.time.Duration;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs jobs on a background thread and waits for their results, at most the given time where one is given.
 */
public class JobScheduler {

	/**
	 * A single worker runs jobs one at a time in submission order; as a daemon thread it does not
	 * keep the JVM running.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "JobScheduler");
		thread.setDaemon(true);
		return thread;
	});

	public <T> T execute(Callable<T> job, Optional<Duration> timeout) throws ExecutionException {
		Future<T> future = executor.submit(job);
		try {
			// The timeout is cut to whole milliseconds, so 500 microseconds becomes 0 and times
			// out unless the job is already done.
			return timeout.isPresent() ? future.get(timeout.get().toMillis(), TimeUnit.MILLISECONDS) : future.get();
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the caller, then cancels the job so the worker is
			// interrupted too.
			Thread.currentThread().interrupt();
			future.cancel(true);
			throw new ExecutionException(e);
		} catch (TimeoutException e) {
			future.cancel(true);
			throw new ExecutionException(e);
		}
	}
}
