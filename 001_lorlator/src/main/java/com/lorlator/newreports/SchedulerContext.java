package com.lorlator.newreports;

/**
 * The context of a report run that the scheduler starts rather than a user's request.
 */
public interface SchedulerContext extends ReportContext {
}
