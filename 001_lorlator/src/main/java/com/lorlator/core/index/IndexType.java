package com.lorlator.core.index;

/**
 * The kinds of documents in the search index.
 */
public enum IndexType {
	USER,
	LEARNING_OBJECT,
	LO_SESSION,
	COMPETENCY,
	CATALOG,
	TRANSCRIPT,
	ARTICLE
}
