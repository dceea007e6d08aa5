package com.lorlator.appl.schedule;

/** The start or the end of an event, as the column layout sweeps over them. */
public enum Boundary {
	START, END
}
