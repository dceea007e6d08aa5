package com.lorlator.core.index.search;

/** Where a user search looks. */
public enum SearchScope {
	GENERAL
}
