package com.lorlator.schedule.chain;

import java.util.Map;

import org.quartz.JobKey;
import org.quartz.JobListener;

/**
 * Runs the jobs of a chain one after the other: the job that follows each finished job.
 */
public interface ChainJobListener extends JobListener {

    void setNextJobs(Map<JobKey, JobKey> nextJobs);
}
