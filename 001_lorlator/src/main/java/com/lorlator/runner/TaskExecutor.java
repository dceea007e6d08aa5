package com.lorlator.runner;

import java.lang.reflect.InvocationTargetException;

import com.lorlator.schedule.Frequency;
import com.lorlator.schedule.TaskContext;
import com.lorlator.schedule.TaskProperty;
import com.lorlator.schedule.TaskType;

/**
 * Runs a scheduled task: a new instance of the task class executes with the context and the
 * parameter.
 */
public class TaskExecutor {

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
