package com.lorlator.core.index.query;

/**
 * The orders that the search index hands out its entries in.
 */
public enum IndexOrder {
    /** The order the entries were indexed in. */
    INDEX_ORDER
}
