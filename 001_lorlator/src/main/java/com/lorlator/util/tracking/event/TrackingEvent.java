package com.lorlator.util.tracking.event;

/**
 * A job that the job monitor tracks while it runs.
 */
public abstract class TrackingEvent {
}
