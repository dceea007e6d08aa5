package com.lorlator.dao.appl.attribute;

import com.lorlator.appl.catalog.dynamicattributes.AttributeList;
import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Reads the dynamic attributes defined for each scope ({@code dynamic_attribute} table). */
public final class DynamicAttributeDao {

    private final Connection cnx;

    public DynamicAttributeDao(final Connection cnx) {
        this.cnx = cnx;
    }

    /** The scope's visible attributes, in their order. */
    public AttributeList getAttributeList(final AttributeScope scope) {
        return getAttributeList(scope, false);
    }

    /** The id of the scope's attribute whose label key is the name; null where there is none. */
    public String findAttributeId(final String name, final AttributeScope scope) {
        for (final DynamicAttribute attribute : getAttributeList(scope, true).getAttributes()) {
            if (attribute.getLabelKey().equals(name)) {
                return attribute.getAttributeId();
            }
        }
        return null;
    }

    /** The attribute with the id, of any scope; null where there is none. */
    public DynamicAttribute load(final String attributeId) {
        for (final AttributeScope scope : AttributeScope.values()) {
            final DynamicAttribute attribute = getAttributeList(scope, true).getAttribute(attributeId);
            if (attribute != null) {
                return attribute;
            }
        }
        return null;
    }

    /** The same as {@link #getAttributeList(AttributeScope)}. */
    public AttributeList loadByScope(final AttributeScope scope) {
        return getAttributeList(scope);
    }

    /** The scope's attributes in their order; with includeInvisible also the hidden ones. */
    public AttributeList getAttributeList(final AttributeScope scope, final boolean includeInvisible) {
        final List<DynamicAttribute> attributes = new ArrayList<>();
        try (PreparedStatement ps = cnx.prepareStatement(
                "SELECT attribute_id, label_key, attribute_type, visible FROM dynamic_attribute WHERE scope = ?"
                    + " ORDER BY sort_order, attribute_id")) {
            ps.setString(1, scope.name());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    if (includeInvisible || rs.getBoolean(4)) {
                        attributes.add(new DynamicAttribute(rs.getString(1), rs.getString(2),
                            AttributeType.valueOf(rs.getString(3))));
                    }
                }
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
        return new AttributeList(attributes);
    }
}
