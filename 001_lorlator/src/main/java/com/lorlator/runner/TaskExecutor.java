package com.lorlator.runner;

import java.lang.reflect.InvocationTargetException;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.lorlator.schedule.Frequency;
import com.lorlator.schedule.TaskContext;
import com.lorlator.schedule.TaskProperty;
import com.lorlator.schedule.TaskType;

/**
 * Runs a scheduled task: a new instance of the task class executes with the context and the
 * parameter.
 */
public class TaskExecutor {

    private static final ExecutorService background = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "task-executor");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Runs the task in the background and waits until it ends, at most the given number of seconds where one is
     * given.
     *
     * @throws ExecutionException with the task's own exception as its cause, or where the wait is cut short
     */
    public <T> T executeAndWait(Callable<T> task, Optional<Long> timeoutSeconds) throws ExecutionException {
        Future<T> future = background.submit(task);
        try {
            return timeoutSeconds.isPresent() ? future.get(timeoutSeconds.get(), TimeUnit.SECONDS) : future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            future.cancel(true);
            throw new ExecutionException(e);
        } catch (TimeoutException e) {
            future.cancel(true);
            throw new ExecutionException(e);
        }
    }

    public void execute(TaskContext context, TaskType taskType, Frequency frequency, String sessionToken, String stringParam, String taskClassName) throws Exception {
        Object task = Class.forName(taskClassName).getDeclaredConstructor().newInstance();
        try {
            task.getClass().getMethod("execute", TaskContext.class, TaskProperty.class).invoke(task, context, new TaskProperty(stringParam));
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw e;
        }
    }
}
