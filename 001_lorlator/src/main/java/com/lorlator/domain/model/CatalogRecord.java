package com.lorlator.domain.model;

/** A catalog that objects (e.g. job profiles) are filed in: its id and title. */
public class CatalogRecord {

    private final int id;
    private final String title;

    public CatalogRecord(final int id, final String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
