package com.lorlator.appl.schedule;

import com.lorlator.appl.enrollment.model.EnrollmentStatus;
import com.lorlator.appl.nav.NavItem;

import java.sql.Timestamp;

/**
 * One line of a course's schedule: its title, id, date, kind and offering, and the learner's status in it.
 */
public class ScheduleEntry {

	private final String title;
	private final String id;
	private final Timestamp date;
	private final boolean selfDirected;
	private final NavItem type;
	private final String offeringId;
	private final EnrollmentStatus status;

	public ScheduleEntry(String title, String id, Timestamp date, boolean selfDirected, NavItem type, String offeringId,
			EnrollmentStatus status) {
		this.title = title;
		this.id = id;
		this.date = date;
		this.selfDirected = selfDirected;
		this.type = type;
		this.offeringId = offeringId;
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public Timestamp getDate() {
		return date;
	}
}
