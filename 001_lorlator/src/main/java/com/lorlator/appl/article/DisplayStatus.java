package com.lorlator.appl.article;

/**
 * Whether an article shows by itself on the users' start pages.
 */
public enum DisplayStatus {
	DO_NOT_AUTOMATICALLY_SHOW,
	AUTOMATICALLY_SHOW_UNTIL_EXPIRATION
}
