package com.lorlator.appl.search.sort;

/** The column that a list is sorted by, and the direction. */
public class SortColumn {

	private final String column;
	private final boolean ascending;

	public SortColumn(String column, boolean ascending) {
		this.column = column;
		this.ascending = ascending;
	}

	/**
	 * The ORDER BY expression of the column; a text column compares lowercase when the sort is case-insensitive.
	 */
	public String orderBy(boolean caseInsensitive, boolean restricted, String tenantId, String orgId, String gradingScale,
			String courseId) {
		return (caseInsensitive ? "LOWER(" + column + ")" : column) + (ascending ? " ASC" : " DESC");
	}
}
