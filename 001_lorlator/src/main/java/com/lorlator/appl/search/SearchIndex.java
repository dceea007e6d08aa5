package com.lorlator.appl.search;

import com.lorlator.core.index.IndexType;

/**
 * The search index of the site's documents.
 */
public interface SearchIndex {

	/** Removes the document of the type with the id. */
	void remove(IndexType type, String id);

	/** Rebuilds the document of the object; with wait before the call returns. */
	void update(IndexType type, java.sql.Connection connection, com.lorlator.index.IndexDocument document, boolean wait);
}
