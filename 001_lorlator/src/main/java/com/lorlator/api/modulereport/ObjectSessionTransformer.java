package com.lorlator.api.modulereport;

import com.google.common.base.Function;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.enrollment.CourseSession;

/**
 * A session of an object that the module holds, as the report lists it.
 */
class ObjectSessionTransformer implements Function<CourseSession, CourseSession> {

	ObjectSessionTransformer(LearningModuleReport report, CourseOffering module) {
	}

	@Override
	public CourseSession apply(CourseSession session) {
		return session;
	}
}
