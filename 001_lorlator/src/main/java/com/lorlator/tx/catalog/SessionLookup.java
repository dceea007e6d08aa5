package com.lorlator.tx.catalog;

import com.google.common.base.Function;
import com.lorlator.util.Pair;

/** A session id as the (course id, session id) pair that the session permissions check. */
final class SessionLookup implements Function<String, Pair<String, String>> {

	private final String courseId;

	SessionLookup(EditSessionDetails owner, String courseId) {
		this.courseId = courseId;
	}

	@Override
	public Pair<String, String> apply(String sessionId) {
		return Pair.of(courseId, sessionId);
	}
}
