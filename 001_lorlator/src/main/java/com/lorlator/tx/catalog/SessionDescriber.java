package com.lorlator.tx.catalog;

import com.google.common.base.Function;
import com.lorlator.util.Pair;

/** The session id of a (course id, session id) pair. */
final class SessionDescriber implements Function<Pair<String, String>, String> {

	SessionDescriber(EditSessionDetails owner) {
	}

	@Override
	public String apply(Pair<String, String> session) {
		return session.second;
	}
}
