package com.lorlator.core.scheduler.task;

import com.lorlator.schedule.TaskContext;
import com.lorlator.schedule.TaskProperty;

/**
 * A task of the scheduler's task records: the scheduler makes it by its class and runs it with the task context and
 * the task's parameter.
 */
public abstract class AbstractScheduledTask {

    public abstract void execute(TaskContext context, TaskProperty property);
}
