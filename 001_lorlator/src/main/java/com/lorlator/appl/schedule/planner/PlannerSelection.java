package com.lorlator.appl.schedule.planner;

/** What the resource planner's list shows as selected. */
public enum PlannerSelection {
	RESOURCES, SESSIONS, REQUESTS
}
