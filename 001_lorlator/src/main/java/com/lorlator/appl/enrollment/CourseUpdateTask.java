package com.lorlator.appl.enrollment;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.course.CourseActionContext;
import com.lorlator.clock.ConnectionTask;

import java.sql.Connection;

/** Brings a learner's enrollment in a course of the program up to date, as the user signs for it. */
class CourseUpdateTask implements ConnectionTask<String> {

	private final EnrollmentUpdater owner;

	private final CourseActionContext context;

	private final CourseSection section;

	private final CourseOffering offering;

	CourseUpdateTask(EnrollmentUpdater owner, CourseActionContext context, CourseSection section,
			CourseOffering offering) {
		this.owner = owner;
		this.context = context;
		this.section = section;
		this.offering = offering;
	}

	@Override
	public String perform(Connection connection) throws SessionTokenProvider {
		return EnrollmentUpdater.applyCourseUpdateFor(owner, context, section, offering, connection);
	}
}
