package com.lorlator.appl.search.model;

/** A clause (filter) of a search. */
public interface SearchClause {

	/** Whether the clause belongs to the search of the key. */
	boolean matches(String key);

	boolean isActive();

	String getName();
}
