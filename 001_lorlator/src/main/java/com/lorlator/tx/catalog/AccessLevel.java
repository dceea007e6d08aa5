package com.lorlator.tx.catalog;

/** The access asked for by a link of the session editor. */
enum AccessLevel {
	DELETE;

	/** The level's code as a request parameter: its name. */
	String getCode() {
		return name();
	}
}
