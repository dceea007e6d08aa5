package com.lorlator.tx.catalog.session;

import java.util.ArrayList;
import java.util.List;

/**
 * The planner's filter of sessions: the hours of the day shown (from and to, as HH:mm), the first and last weekday, and
 * the resource types of each category picked.
 */
public class SessionFilter {

	private final String fromTime;

	private final String toTime;

	private final int lowerValue;

	private final int upperValue;

	private final List<SessionFilterType> facilityTypes = new ArrayList<SessionFilterType>();

	private final List<SessionFilterType> instructorTypes = new ArrayList<SessionFilterType>();

	private final List<SessionFilterType> trainingResourceTypes = new ArrayList<SessionFilterType>();

	public SessionFilter(String fromTime, String toTime, int lowerValue, int upperValue) {
		this.fromTime = fromTime;
		this.toTime = toTime;
		this.lowerValue = lowerValue;
		this.upperValue = upperValue;
	}

	/** The first hour shown where asked for the start, else the last. */
	public String getTime(boolean start) {
		return start ? fromTime : toTime;
	}

	public int getLowerValue() {
		return lowerValue;
	}

	public int getUpperValue() {
		return upperValue;
	}

	public List<SessionFilterType> getFacilityTypes() {
		return facilityTypes;
	}

	public List<SessionFilterType> getInstructorTypes() {
		return instructorTypes;
	}

	public List<SessionFilterType> getTrainingResourceTypes() {
		return trainingResourceTypes;
	}
}
