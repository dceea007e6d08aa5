package com.lorlator.schedule.chain;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.SchedulerException;

/**
 * Chains the jobs of one Quartz scheduler: when a job ends, the next job of its chain is
 * triggered. A job run by hand (MANUAL_RUN in its data) does not go on to the next.
 */
public class QuartzChainJobListener implements ChainJobListener {

    /** Job data key: the run was started by hand. */
    public static final String MANUAL_RUN = "manualRun";

    private final String name;
    private volatile Map<JobKey, JobKey> nextJobs = Collections.emptyMap();

    public QuartzChainJobListener(String schedulerName) {
        this.name = "chain:" + schedulerName;
    }

    @Override
    public void setNextJobs(Map<JobKey, JobKey> nextJobs) {
        this.nextJobs = new HashMap<JobKey, JobKey>(nextJobs);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void jobToBeExecuted(JobExecutionContext context) {
    }

    @Override
    public void jobExecutionVetoed(JobExecutionContext context) {
    }

    @Override
    public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException) {
        if (context.getMergedJobDataMap().getBooleanValue(MANUAL_RUN)) {
            return;
        }
        JobKey next = nextJobs.get(context.getJobDetail().getKey());
        if (next != null) {
            try {
                context.getScheduler().triggerJob(next);
            } catch (SchedulerException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
