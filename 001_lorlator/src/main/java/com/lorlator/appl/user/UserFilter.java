package com.lorlator.appl.user;

/**
 * How many rows a list shows per page; {@link #ALL} shows every row on one page.
 */
public enum UserFilter {
	ALL(Integer.MAX_VALUE);

	private final int value;

	UserFilter(int value) {
		this.value = value;
	}

	/** The number of rows per page. */
	public int getValue() {
		return value;
	}
}
