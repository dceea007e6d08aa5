package com.lorlator.core.jobs.schedule;

import com.lorlator.util.tracking.event.TrackingEvent;

import java.sql.Timestamp;

/**
 * A scheduled job for an object (e.g. the sending of a newsletter): the object's id and when the job ended, null
 * while it runs.
 */
public class ScheduledEvent extends TrackingEvent {

	private final String targetId;

	private Timestamp endTime;

	public ScheduledEvent(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetId() {
		return targetId;
	}

	public Timestamp getEndTime() {
		return endTime;
	}
}
