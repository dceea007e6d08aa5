package com.lorlator.batch;

import com.lorlator.core.SessionUser;

/** What a batch job's steps are run with: the user it runs for and the source its records are stored under. */
public final class BatchContext {

	private final SessionUser user;
	private final String source;

	public BatchContext(SessionUser user, String source) {
		this.user = user;
		this.source = source;
	}

	public SessionUser getUser() {
		return user;
	}

	public String getSource() {
		return source;
	}
}
