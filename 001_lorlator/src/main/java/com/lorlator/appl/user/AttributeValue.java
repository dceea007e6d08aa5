package com.lorlator.appl.user;

/** One value that a user attribute may take: its id and its text. */
public class AttributeValue {

    private final String id;

    private final String value;

    public AttributeValue(final String id, final String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
