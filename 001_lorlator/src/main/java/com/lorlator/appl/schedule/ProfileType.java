package com.lorlator.appl.schedule;

import java.sql.Timestamp;

import com.google.common.collect.Ordering;

/** The start or end of an event, a point that the column layout sweeps over in time order. */
public class ProfileType {

	/** Orders the points by their time; at the same time an end comes before a start. */
	public static final Ordering<ProfileType> ORDER = new Ordering<ProfileType>() {
		@Override
		public int compare(ProfileType a, ProfileType b) {
			final int byTime = a.getTime().compareTo(b.getTime());
			return byTime != 0 ? byTime : b.getBoundary().compareTo(a.getBoundary());
		}
	};

	private final ScheduleEvent event;

	private final Boundary boundary;

	public ProfileType(ScheduleEvent event, Boundary boundary) {
		this.event = event;
		this.boundary = boundary;
	}

	public ScheduleEvent getEvent() {
		return event;
	}

	public Boundary getBoundary() {
		return boundary;
	}

	private Timestamp getTime() {
		return boundary == Boundary.START ? event.getStart() : event.getEnd();
	}
}
