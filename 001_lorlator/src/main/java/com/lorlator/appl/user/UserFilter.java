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

	/** The number of rows per page, as the paged lists name {@link #getValue()}. */
	public int getPageSize() {
		return value;
	}

	/** The filter's code: its name. */
	public String getCode() {
		return name();
	}

	/** The user whose rows alone are listed; null, as these filters list every user's rows. */
	public String getUserId() {
		return null;
	}

	/** The number of rows per page. */
	public int getValue() {
		return value;
	}
}
