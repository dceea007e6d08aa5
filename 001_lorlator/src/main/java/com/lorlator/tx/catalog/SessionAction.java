package com.lorlator.tx.catalog;

/** The actions the session editor offers as icons. */
enum SessionAction {
	NEW_SESSION,
	CLONE_SESSION,
	DELETE_SESSION
}
