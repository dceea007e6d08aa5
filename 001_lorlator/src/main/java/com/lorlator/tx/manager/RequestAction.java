package com.lorlator.tx.manager;

/** What a learner asks for a course record from the course list. */
public enum RequestAction {
	WITHDRAW,
	SUBSTITUTE
}
