package com.lorlator.appl.catalog.policy;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.course.CourseActionContext;
import com.lorlator.util.ErrorMessage;

import java.sql.Connection;

/** A user's request to enroll in an item, with the options chosen for it. */
public final class EnrollmentRequest {

	/** The options chosen with the enrollment, by name. */
	public final ImmutableMap<String, String> options;

	public EnrollmentRequest(ImmutableMap<String, String> options) {
		this.options = options;
	}

	/** What stands against the user's enrollment in the item: a closed course, or an active enrollment in it. */
	public ImmutableList<ErrorMessage> validate(Connection connection, CourseActionContext course, String userId) {
		ImmutableList.Builder<ErrorMessage> errors = ImmutableList.builder();
		if (!course.getOffering(connection).isAvailable()) {
			errors.add(new ErrorMessage("enrollment.courseClosed", course.getTitle()));
		}
		if (!QueryRunner.queryForList("enrollment.active", connection,
				"SELECT ENROLLMENT_ID FROM TRANSCRIPT WHERE USER_ID = ? AND COURSE_ID = ? AND ACTIVE = ?",
				rs -> rs.getString(1), new StringParam(userId), new StringParam(course.getCourseId()),
				new StringParam("Y")).isEmpty()) {
			errors.add(new ErrorMessage("enrollment.alreadyEnrolled", course.getTitle()));
		}
		return errors.build();
	}
}
