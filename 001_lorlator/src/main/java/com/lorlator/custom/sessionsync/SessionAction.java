package com.lorlator.custom.sessionsync;

/** What a request asks to do with a session. */
enum SessionAction {
	ADD, UPDATE, DELETE;

	/** The action as requests give it (its name). */
	String getValue() {
		return name();
	}
}
