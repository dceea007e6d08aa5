package com.lorlator.appl.catalog.dynamicattributes;

/** One option of a drop-down attribute: its stored key and its shown label. */
public class AttributeChoice {

    private final String key;

    private final String label;

    public AttributeChoice(final String key, final String label) {
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    /** The same as {@link #getKey()}. */
    public String getCode() {
        return key;
    }

    /** The same as {@link #getLabel()}. */
    public String getValue() {
        return label;
    }
}
