/*
 * Quartz job that finds a TaskContext among the scheduler context's values. It passes that
 * context, with the task class name from the merged job data, to a new TaskExecutor.
 */
package com.lorlator.core.scheduler;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;

import com.lorlator.runner.TaskExecutor;
import com.lorlator.schedule.TaskContext;

/**
 * The Quartz job of a scheduled task: runs the task class in the TaskContext that the scheduler
 * was started with.
 */
public class TaskJob implements Job {

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            TaskContext taskContext = null;
            // Each TaskContext found replaces the previous one, so the last in the map's iteration
            // order wins; if none is present, null is passed on.
            for (Object value : context.getScheduler().getContext().values()) {
                if (value instanceof TaskContext) {
                    taskContext = (TaskContext) value;
                }
            }
            new TaskExecutor().execute(taskContext, null, null, null, null, context.getMergedJobDataMap().getString(TaskRecord.TASK_CLASS));
        } catch (SchedulerException e) {
            throw new JobExecutionException(e);
        } catch (Exception e) {
            throw new JobExecutionException(e);
        }
    }
}
