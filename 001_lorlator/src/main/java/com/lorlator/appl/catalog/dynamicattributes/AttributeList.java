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

    /** The attribute with the id; null where the scope has none. */
    public DynamicAttribute getAttribute(final String attributeId) {
        for (final DynamicAttribute attribute : attributes) {
            if (attribute.getAttributeId().equals(attributeId)) {
                return attribute;
            }
        }
        return null;
    }

    /** All of the scope's attributes. */
    public List<DynamicAttribute> getAllAttributes() {
        return attributes;
    }

    /**
     * The attributes shown in the area. The stored definitions do not assign attributes to areas, so each area
     * shows all of them.
     */
    public List<DynamicAttribute> getAttributesFor(final DisplayArea area) {
        return attributes;
    }

    /** The attributes for the locale; the definitions are the same in every language, so all of them. */
    public List<DynamicAttribute> getAttributes(final java.util.Locale locale) {
        return attributes;
    }
}
