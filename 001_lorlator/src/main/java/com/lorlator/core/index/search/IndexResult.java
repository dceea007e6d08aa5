package com.lorlator.core.index.search;

import java.util.List;

/** The objects that a search of the index found. */
public class IndexResult {

    private final List<IndexHit> hits;

    public IndexResult(final List<IndexHit> hits) {
        this.hits = hits;
    }

    public List<IndexHit> getHits() {
        return hits;
    }
}
