package com.lorlator.appl.search;

/**
 * Values shared by the search and lookup code.
 */
public final class SearchConstants {

	/** Shown in place of a value that a lookup did not find. */
	public static final String RESULT_NOT_FOUND = "?";

	private SearchConstants() {
	}
}
