package com.lorlator.dao.report;

import java.util.Date;

/**
 * A learner's course as the reports list it: its title, when the learner enrolled, completed it (null while
 * not completed) and must complete it by, when the record changed last, and whether the learner complies
 * with it (null where no rule applies), and the progress recorded (percent, null where none is).
 */
public final class CourseItem {

	private final String title;
	private final Date enrolledOn;
	private final Date completedOn;
	private final Date deadline;
	private final Date lastUpdatedOn;
	private final Boolean compliant;
	private final Integer progress;

	public CourseItem(String title, Date enrolledOn, Date completedOn, Date deadline, Date lastUpdatedOn, Boolean compliant,
			Integer progress) {
		this.title = title;
		this.enrolledOn = enrolledOn;
		this.completedOn = completedOn;
		this.deadline = deadline;
		this.lastUpdatedOn = lastUpdatedOn;
		this.compliant = compliant;
		this.progress = progress;
	}

	public String getTitle() {
		return title;
	}

	public Date getEnrolledOn() {
		return enrolledOn;
	}

	public Date getCompletedOn() {
		return completedOn;
	}

	public Date getDeadline() {
		return deadline;
	}

	public Date getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public Boolean getCompliant() {
		return compliant;
	}

	public Integer getProgress() {
		return progress;
	}
}
