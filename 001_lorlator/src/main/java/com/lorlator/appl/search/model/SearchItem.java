package com.lorlator.appl.search.model;

/** A search query: the key of the search and the number of results it asks for. */
public interface SearchItem {

	int getSize();

	String getKey();
}
