package com.lorlator.appl.course.approval;

import com.lorlator.appl.catalog.policy.CourseSection;
import com.lorlator.appl.catalog.policy.EnrollmentPolicy;
import com.lorlator.appl.course.CourseActionContext;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.List;

/** Finds the section that an approved registration is scheduled in. */
public final class ScheduleResolver {

	private ScheduleResolver() {
	}

	/**
	 * The first of the policy's sections that is not cancelled and has seats left; null where there is no policy or
	 * no such section.
	 */
	public static CourseSection resolve(final ContextManager contextManager, final Connection connection,
			final EnrollmentPolicy policy, final List<?> sections, final CourseActionContext actionContext,
			final String assignmentId) {
		if (policy == null || sections == null) {
			return null;
		}
		for (final Object section : sections) {
			if (section instanceof CourseSection && !((CourseSection) section).isCancelled()
					&& ((CourseSection) section).isAvailable(connection)) {
				return (CourseSection) section;
			}
		}
		return null;
	}
}
