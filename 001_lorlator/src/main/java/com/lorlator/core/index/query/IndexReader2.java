package com.lorlator.core.index.query;

import com.lorlator.core.ContextManager;

/**
 * Reads the entries of a query's result.
 */
public class IndexReader2 {

    private final ContextManager contextManager;

    public IndexReader2(ContextManager contextManager) {
        this.contextManager = contextManager;
    }

    /** The result with its entries read. */
    public IndexResult read(IndexResult result) {
        return result;
    }
}
