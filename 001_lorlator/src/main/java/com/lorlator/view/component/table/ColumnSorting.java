package com.lorlator.view.component.table;

/**
 * How a table column is sorted, with its value of the aria-sort attribute.
 */
public enum ColumnSorting
{
	ASC("ascending"), DESC("descending"), SORTABLE("none");

	private final String ariaSort;

	ColumnSorting(final String ariaSort)
	{
		this.ariaSort = ariaSort;
	}

	public String getAriaSort()
	{
		return this.ariaSort;
	}
}
