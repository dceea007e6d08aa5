/*
 * Holds one dynamic attribute's value as text, together with the attribute's id and type;
 * subclasses such as the drop-down and file values build it from their own inputs.
 */
package com.lorlator.appl.catalog.dynamicattributes;

/** The value of one dynamic attribute. */
public class AttributeValue {

    private final String attributeId;
    /**
     * Null where a file value has no file.
     */
    private final String value;
    private final AttributeType type;

    public AttributeValue(final String attributeId, final String value, final AttributeType type) {
        this.attributeId = attributeId;
        this.value = value;
        this.type = type;
    }

    public String getAttributeId() {
        return attributeId;
    }

    public String getValue() {
        return value;
    }

    public AttributeType getType() {
        return type;
    }
}
