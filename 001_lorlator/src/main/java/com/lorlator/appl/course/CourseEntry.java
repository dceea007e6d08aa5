package com.lorlator.appl.course;

import com.lorlator.appl.nav.NavItem;

import java.sql.Timestamp;

/** A course in a learner's course list: its code, title, kind of item, offering and status. */
public class CourseEntry {

	/** The code of the course's item. */
	public String code;

	public String title;

	/** The kind of navigation item the course is listed under. */
	public NavItem navItem;

	/** The id of the offering the course is taken in. */
	public String offeringId;

	private CourseStatus status;

	private Timestamp startDate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public CourseStatus getStatus() {
		return status;
	}

	public void setStatus(CourseStatus status) {
		this.status = status;
	}

	public Timestamp getStartDate() {
		return startDate;
	}

	public void setStartDate(Timestamp startDate) {
		this.startDate = startDate;
	}

	/** @return whether work on the course is under way: its status is one that the course list always shows. */
	public boolean isActive() {
		return CourseStatus.isShowable(status);
	}
}
