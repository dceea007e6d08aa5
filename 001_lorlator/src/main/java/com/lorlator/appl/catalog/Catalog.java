package com.lorlator.appl.catalog;

/**
 * A learning object listed in a catalog, as the catalog index holds it.
 */
public class Catalog {

    private final String id;
    private final String learningId;

    public Catalog(String id, String learningId) {
        this.id = id;
        this.learningId = learningId;
    }

    /** The id of its document: the key of the catalog entry. */
    public String getId() {
        return id;
    }

    /** The id of the learning object listed. */
    public String getLearningId() {
        return learningId;
    }
}
