package com.lorlator.appl.search;

import com.lorlator.core.index.IndexType;

/**
 * The search index of the site's documents.
 */
public interface SearchIndex {

	/** Removes the document of the type with the id. */
	void remove(IndexType type, String id);
}
