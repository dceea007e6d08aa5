package com.lorlator.custom.sessionsync;

import com.lorlator.appl.course.CourseStatus;

/** The overall status of a WebEx meeting as requests give it (its name), and the course status it stands for. */
enum OverallStatus {
	NOT_STARTED(CourseStatus.NOT_STARTED), IN_USE(CourseStatus.IN_PROCESS), FINISHED_USING(CourseStatus.COMPLETED),
	CANCELLED(CourseStatus.CANCELLED);

	private final CourseStatus status;

	OverallStatus(CourseStatus status) {
		this.status = status;
	}

	String getValue() {
		return name();
	}

	/** The number of the course status. */
	int getCode() {
		return status.getCode();
	}

	static boolean isValid(String value) {
		for (OverallStatus candidate : values()) {
			if (candidate.name().equals(value)) {
				return true;
			}
		}
		return false;
	}

	static OverallStatus fromValue(String value) {
		return valueOf(value);
	}
}
