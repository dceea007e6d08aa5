package com.lorlator.appl.catalog;

import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;

/** Reading a submitted attribute value failed; the stored value stands instead. */
public class AttributeInvalidEvent extends AttributeChangedEvent {

    public AttributeInvalidEvent(final DynamicAttribute attribute) {
        super(attribute);
    }
}
