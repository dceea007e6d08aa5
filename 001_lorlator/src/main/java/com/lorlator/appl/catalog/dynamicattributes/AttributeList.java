package com.lorlator.appl.catalog.dynamicattributes;

import java.util.ArrayList;
import java.util.List;

/** The dynamic attributes defined for one scope. */
public class AttributeList {

    private final List<DynamicAttribute> attributes;

    public AttributeList(final List<DynamicAttribute> attributes) {
        this.attributes = new ArrayList<>(attributes);
    }

    public List<DynamicAttribute> getAttributes() {
        return attributes;
    }
}
