package com.lorlator.core.index.search;

/** An object that a search of the index found: its id. */
public class IndexHit {

    private final String id;

    public IndexHit(final String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
