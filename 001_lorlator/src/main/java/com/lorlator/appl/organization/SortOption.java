package com.lorlator.appl.organization;

/** The column that an organization search sorts by. */
public enum SortOption {
	CODE("code"), NAME("name");

	private final String column;

	SortOption(String column) {
		this.column = column;
	}

	public String getColumn() {
		return column;
	}
}
