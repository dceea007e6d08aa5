package com.lorlator.appl.catalog.dynamicattributes;

/** The chosen option of a drop-down attribute. */
public class DropDownValue extends AttributeValue {

    public DropDownValue(final DynamicAttribute attribute, final String value) {
        super(attribute.getAttributeId(), value, AttributeType.DROP_DOWN);
    }
}
