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

    /** The same as {@link #getKey()}, under the name that the re-enrollment reads. */
    public String getValue() {
        return getKey();
    }

    public String getLabel() {
        return label;
    }
}
