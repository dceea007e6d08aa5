package com.lorlator.external.support;

import com.lorlator.core.ContextManager;
import com.lorlator.schedule.TaskContext;

import java.util.concurrent.Callable;

/**
 * The background part of a {@link PropertyTask} run, which the scheduled task waits for. It holds the task, the
 * program's services and the task context it was made with; what work it did beyond that is not in the program's
 * files, so a run ends as soon as it starts.
 */
final class CompletionTask implements Callable<Void> {

    final PropertyTask task;
    final ContextManager manager;
    final TaskContext context;

    CompletionTask(PropertyTask task, ContextManager manager, TaskContext context) {
        this.task = task;
        this.manager = manager;
        this.context = context;
    }

    @Override
    public Void call() {
        return null;
    }
}
