package com.lorlator.appl;

/** An item of a content listing. */
public final class ListingItem {

    private final String id;

    public ListingItem(final String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
