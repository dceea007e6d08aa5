package com.lorlator.view.user;

/** The orders that a user list can be sorted in. */
public enum SortField {
	INDEX_ORDER
}
