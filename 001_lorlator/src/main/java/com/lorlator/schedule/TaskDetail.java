package com.lorlator.schedule;

/**
 * A scheduled task as it is shown: its type and the frequency chosen for it.
 */
public abstract class TaskDetail {

    private final TaskType taskType;
    private Frequency displayFrequency;

    protected TaskDetail(TaskType taskType, Frequency displayFrequency) {
        this.taskType = taskType;
        this.displayFrequency = displayFrequency;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public Frequency getDisplayFrequency() {
        return displayFrequency;
    }

    public void setDisplayFrequency(Frequency displayFrequency) {
        this.displayFrequency = displayFrequency;
    }
}
