package com.lorlator.view.sort;

/**
 * A column that a list of articles is sorted by.
 */
public enum SortField {
	DATE_POSTED("date_entered");

	private final String column;

	SortField(String column) {
		this.column = column;
	}

	public String getColumn() {
		return column;
	}
}
