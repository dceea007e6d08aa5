package com.lorlator.appl.search.model;

import com.lorlator.appl.user.Assignment;

import java.util.List;

/** The answer to a search query: the user it was made for, its clauses, and whether all their counts are known. */
public interface SearchResponse<T extends SearchItem> {

	Assignment getUser();

	List<SearchClause> getClauses();

	boolean isComplete();
}
