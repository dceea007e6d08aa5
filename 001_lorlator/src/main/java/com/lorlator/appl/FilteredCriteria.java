package com.lorlator.appl;

import org.apache.lucene.queryparser.classic.QueryParser;

/**
 * Filters the search text of an object search down to plain words: the characters of the query syntax are escaped.
 */
public final class FilteredCriteria {

	private FilteredCriteria() {
	}

	public static String filter(String searchText) {
		return QueryParser.escape(searchText);
	}
}
