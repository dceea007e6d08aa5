/*
 * Holds the tracking events of running jobs in a copy-on-write list. Callers change the live list
 * returned by the getter, and a loop over it sees a snapshot.
 */
package com.lorlator.core.jobs.schedule;

import com.lorlator.util.tracking.event.TrackingEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the jobs that run.
 */
public class JobMonitor {

	private final List<TrackingEvent> runningJobs = new CopyOnWriteArrayList<TrackingEvent>();

	public List<TrackingEvent> getRunningJobs() {
		return runningJobs;
	}
}
