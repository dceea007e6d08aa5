package com.lorlator.appl.schedule;

/** The kinds of resources that the booking schedule shows a row for. */
public enum ResourceType {
	FACILITY, INSTRUCTOR, TRAINING_RESOURCE
}
