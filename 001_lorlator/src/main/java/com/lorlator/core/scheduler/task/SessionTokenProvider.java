package com.lorlator.core.scheduler.task;

import com.lorlator.schedule.TaskContext;
import com.lorlator.schedule.TaskProperty;

/**
 * A scheduled task: the scheduler's task executor makes one with its no-argument constructor and runs it
 * with the task context and the task's parameter.
 */
public abstract class SessionTokenProvider {

    public abstract void execute(TaskContext context, TaskProperty property) throws Exception;
}
