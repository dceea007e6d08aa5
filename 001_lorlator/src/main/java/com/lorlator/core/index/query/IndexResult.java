package com.lorlator.core.index.query;

import java.util.List;

/**
 * The entries a query of the search index found.
 */
public class IndexResult {

    private final List<IndexEntry> entries;

    public IndexResult(List<IndexEntry> entries) {
        this.entries = entries;
    }

    public List<IndexEntry> getEntries() {
        return entries;
    }
}
