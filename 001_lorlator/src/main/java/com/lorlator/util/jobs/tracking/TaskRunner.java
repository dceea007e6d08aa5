package com.lorlator.util.jobs.tracking;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs tasks and tracks the last one started for each owner and kind.
 */
public final class TaskRunner {

    private static final TaskRunner INSTANCE = new TaskRunner();

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "tracked-task");
        thread.setDaemon(true);
        return thread;
    });

    private final Map<String, Future<?>> tasks = new ConcurrentHashMap<String, Future<?>>();

    private TaskRunner() {
    }

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    /** Starts the task for the owner (which may be null), on a background thread where asked, and tracks it. */
    public Future<?> startTask(String ownerId, PaymentSummary kind, Runnable task, boolean background) {
        FutureTask<Void> future = new FutureTask<Void>(task, null);
        tasks.put(kind + ":" + ownerId, future);
        if (background) {
            executor.execute(future);
        } else {
            future.run();
        }
        return future;
    }

    /** The task last started for the owner and kind, or null. */
    public Future<?> getTask(String ownerId, PaymentSummary kind) {
        return tasks.get(kind + ":" + ownerId);
    }
}
