/*
 * Scheduled task that hands a CompletionTask to the context manager's executor and blocks until it
 * finishes, surfacing any failure unchecked.
 */
package com.lorlator.external.support;

import com.lorlator.core.ContextManager;
import com.lorlator.schedule.TaskContext;
import com.lorlator.schedule.TaskProperty;

import java.util.Optional;
import java.util.concurrent.ExecutionException;

public final class PropertyTask extends com.lorlator.core.scheduler.task.AbstractScheduledTask {

    @Override
    public final void execute(TaskContext context, TaskProperty property) {
        try{
            ContextManager manager = context.contextManager;
            // Blocks the calling scheduler thread until the CompletionTask built from this task,
            // manager and context completes.
            manager.getTaskExecutor().executeAndWait(new CompletionTask(this,manager,context),Optional.empty());
        }catch (ExecutionException e) {
            // Rethrows the task's own cause unchecked, since execute declares no checked
            // exceptions.
            throw new RuntimeException(e.getCause());
        }
    }
}
