package com.lorlator.core.index.query;

/**
 * How a query of the search index runs.
 */
public enum IndexMode {
    /** Every entry, for inspection. */
    DEBUG
}
