package com.lorlator.core.scheduler;

import java.util.Date;

import org.quartz.JobBuilder;
import org.quartz.JobDetail;

import com.lorlator.schedule.Frequency;
import com.lorlator.schedule.JobState;
import com.lorlator.schedule.TaskDetail;
import com.lorlator.schedule.TaskLogger;
import com.lorlator.schedule.TaskType;

/**
 * One scheduled task: its Quartz job (which runs the task class), the frequency it is shown with
 * and the one it is scheduled with (NO_TIME where it follows another task of its chain), its job
 * state and its log.
 */
public class TaskRecord extends TaskDetail implements Cloneable {

    /** Job data key: the class of the task that the job runs. */
    static final String TASK_CLASS = "taskClass";

    Date nextFireTime;

    private final String taskName;
    private final JobDetail jobDetail;
    private Frequency quartzFrequency;
    private JobState jobState = JobState.INACTIVE;
    private TaskLogger taskLog;

    public TaskRecord(String taskName, TaskType taskType, Frequency frequency, String taskClassName) {
        this(taskName, taskType, frequency, JobBuilder.newJob(TaskJob.class).withIdentity(taskName).withDescription(taskName)
                .usingJobData(TASK_CLASS, taskClassName).storeDurably().build());
    }

    private TaskRecord(String taskName, TaskType taskType, Frequency frequency, JobDetail jobDetail) {
        super(taskType, frequency);
        this.taskName = taskName;
        this.jobDetail = jobDetail;
        this.quartzFrequency = frequency;
    }

    public String getTaskName() {
        return taskName;
    }

    public JobDetail getJobDetail() {
        return jobDetail;
    }

    public Frequency getQuartzFrequency() {
        return quartzFrequency;
    }

    public void setQuartzFrequency(Frequency quartzFrequency) {
        this.quartzFrequency = quartzFrequency;
    }

    public JobState getJobState() {
        return jobState;
    }

    public void setJobState(JobState jobState) {
        this.jobState = jobState;
    }

    /** The task's log, made on first use. */
    public synchronized TaskLogger getTaskLog() {
        if (taskLog == null) {
            taskLog = new TaskLogger();
        }
        return taskLog;
    }

    /** A copy with its own job (of the same data) and the same state. */
    @Override
    public TaskRecord clone() {
        TaskRecord copy = new TaskRecord(taskName, getTaskType(), getDisplayFrequency(), jobDetail.getJobBuilder().build());
        copy.quartzFrequency = quartzFrequency;
        copy.jobState = jobState;
        return copy;
    }
}
