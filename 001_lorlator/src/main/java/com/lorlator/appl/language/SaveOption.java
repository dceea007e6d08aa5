package com.lorlator.appl.language;

/**
 * Options of saving a language bundle: a turbo save only validates the language sections and updates the primary
 * bundle; skipping indexing leaves the search index as it is.
 */
public enum SaveOption {
	TURBO_SAVE, SKIP_INDEXING
}
