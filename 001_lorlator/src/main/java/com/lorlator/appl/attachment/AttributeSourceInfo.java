package com.lorlator.appl.attachment;

/** A file stored for an attribute, by its id. */
public class AttributeSourceInfo {

    private final String id;

    public AttributeSourceInfo(final String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
