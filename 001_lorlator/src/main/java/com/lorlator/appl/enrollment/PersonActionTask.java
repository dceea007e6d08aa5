package com.lorlator.appl.enrollment;

import com.lorlator.clock.ConnectionTask;

import java.sql.Connection;

/**
 * Enrolls a learner of the program in a course, or takes the learner's enrollment away, as the user signs for it.
 */
class PersonActionTask implements ConnectionTask<String> {

	private final EnrollmentUpdater owner;

	private final BatchRequest request;

	private final EnrollmentItem action;

	private final CourseSection section;

	PersonActionTask(EnrollmentUpdater owner, BatchRequest request, EnrollmentItem action, CourseSection section) {
		this.owner = owner;
		this.request = request;
		this.action = action;
		this.section = section;
	}

	@Override
	public String perform(Connection connection) throws SessionTokenProvider {
		if (action.actionType == ActionType.ACTION_ENROLL) {
			return EnrollmentUpdater.enrollStudentFor(owner, connection, section, action, request.customMessage);
		}
		return EnrollmentUpdater.removeEnrollmentFor(owner, connection, section, action,
				EnrollmentUpdater.getNotifier(owner));
	}
}
