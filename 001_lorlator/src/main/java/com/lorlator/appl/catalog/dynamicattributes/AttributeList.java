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

    /** The key of the attribute with the code: its place in the list; null where there is none. */
    public Integer getKey(final String code) {
        for (int i = 0; i < attributes.size(); i++) {
            if (code != null && code.equals(attributes.get(i).getCode())) {
                return i;
            }
        }
        return null;
    }

    /** The attribute of the key (see {@link #getKey(String)}). */
    public DynamicAttribute getAttribute(final Integer key) {
        return attributes.get(key);
    }
}
