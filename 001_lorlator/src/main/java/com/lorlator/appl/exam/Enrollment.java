package com.lorlator.appl.exam;

import com.lorlator.appl.course.CourseStatus;

/** A learner's enrollment in a course that takes an exam, as the exam regrade lists it. */
public class Enrollment {

	private final String section;
	private final String code;
	private final String userId;
	private final CourseStatus status;
	private final String remarks;
	private final String tag;
	private final String firstName;
	private final String middleName;
	private final String lastName;

	public Enrollment(String section, String code, String userId, CourseStatus status, String remarks, String tag,
			String firstName, String middleName, String lastName) {
		this.section = section;
		this.code = code;
		this.userId = userId;
		this.status = status;
		this.remarks = remarks;
		this.tag = tag;
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;
	}

	/** The code of the session (section) enrolled in. */
	public String getSection() {
		return section;
	}

	/** The enrollment's own code. */
	public String getCode() {
		return code;
	}

	public String getUserId() {
		return userId;
	}

	public CourseStatus getStatus() {
		return status;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getTag() {
		return tag;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getLastName() {
		return lastName;
	}
}
