package com.lorlator.tx.catalog;

import com.google.common.base.Function;
import com.lorlator.appl.enrollment.CourseSession;

/** The type index a session is listed under: its sequence number. */
final class SessionTypeMapper implements Function<CourseSession, Integer> {

	SessionTypeMapper(EditSessionDetails owner) {
	}

	@Override
	public Integer apply(CourseSession session) {
		return session.getSequenceInfo().getSequence();
	}
}
