package com.lorlator.appl.search;

/**
 * The parameters of an object search: the search text, whether it is case sensitive, and the field names and
 * query text that the search was run with.
 */
public class SearchCriteria {

	private final String searchText;
	private final boolean caseSensitive;
	private String[] fieldNames;
	private String queryText;

	public SearchCriteria(String searchText, boolean caseSensitive) {
		this.searchText = searchText;
		this.caseSensitive = caseSensitive;
	}

	public String getSearchText() {
		return searchText;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public String[] getFieldNames() {
		return fieldNames;
	}

	public void setFieldNames(String[] fieldNames) {
		this.fieldNames = fieldNames;
	}

	public String getQueryText() {
		return queryText;
	}

	public void setQueryText(String queryText) {
		this.queryText = queryText;
	}
}
