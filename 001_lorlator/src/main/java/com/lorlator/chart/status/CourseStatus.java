package com.lorlator.chart.status;

import java.sql.Timestamp;

/**
 * A series of the course status chart: the transcript status that it counts, and the date of a transcript that
 * places it in time.
 */
public enum CourseStatus {
	/** Registered and not started, placed by the registration date. */
	NOT_STARTED,
	/** In process, placed by the start date. */
	IN_PROCESS,
	/** Completed, placed by the completion date. */
	COMPLETED,
	/** Cancelled, placed by the end date. */
	CANCELLED;

	/** @return the code of the transcript status that the series counts. */
	public String getCode() {
		return name();
	}

	/** @return the one of the transcript's dates that places it in this series. */
	public Timestamp getDate(Timestamp registrationDate, Timestamp completionDate, Timestamp startDate,
			Timestamp endDate) {
		switch (this) {
		case NOT_STARTED:
			return registrationDate;
		case IN_PROCESS:
			return startDate;
		case COMPLETED:
			return completionDate;
		default:
			return endDate;
		}
	}
}
