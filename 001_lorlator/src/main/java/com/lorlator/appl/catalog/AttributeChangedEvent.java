package com.lorlator.appl.catalog;

import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;

/** A submitted attribute value was not taken; the stored value stands instead. */
public class AttributeChangedEvent {

    private final DynamicAttribute attribute;

    public AttributeChangedEvent(final DynamicAttribute attribute) {
        this.attribute = attribute;
    }

    public DynamicAttribute getAttribute() {
        return attribute;
    }
}
