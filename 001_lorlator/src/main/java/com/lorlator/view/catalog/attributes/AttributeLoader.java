/*
 * Reads from the dynamic_attribute table whether each attribute of a scope is visible and
 * required, and filters attribute lists by that. The load that returns a map runs one query per
 * attribute. The load that takes a list builds on that map, keeping an attribute whose row marks
 * it visible or that has no row. The load without an attribute list returns the scope's list from
 * the DAO, with no permission check.
 */
package com.lorlator.view.catalog.attributes;

import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.permission.AttributePermission;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.attribute.DynamicAttributeDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reads how dynamic attributes may be used ({@code dynamic_attribute} table). */
public final class AttributeLoader {

    private AttributeLoader() {
    }

    /** The permissions of the scope's attributes, by attribute id. */
    public static Map<String, AttributePermission> load(final Connection connection, final ContextManager context,
                                                        final Assignment assignment,
                                                        final Collection<DynamicAttribute> attributes,
                                                        final AttributeScope scope) {
        final Map<String, AttributePermission> permissions = new HashMap<>();
        // One statement is prepared for the whole loop, and only its two parameters change for
        // each attribute.
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT visible, required FROM dynamic_attribute WHERE attribute_id = ? AND scope = ?")) {
            for (final DynamicAttribute attribute : attributes) {
                ps.setString(1, attribute.getAttributeId());
                // The scope is matched by its enum constant's name.
                ps.setString(2, scope.name());
                try (ResultSet rs = ps.executeQuery()) {
                    // Only the first matching row counts, and an attribute without a row gets no
                    // entry in the map.
                    if (rs.next()) {
                        permissions.put(attribute.getAttributeId(),
                            new AttributePermission(rs.getBoolean(1), rs.getBoolean(2)));
                    }
                }
            }
        } catch (final SQLException e) {
            // A SQL failure leaves as an unchecked exception, and the try blocks still close the
            // statement and result sets.
            throw new IllegalStateException(e);
        }
        return permissions;
    }

    /** The scope's visible attributes, in their order. */
    public static List<DynamicAttribute> load(final ContextManager context, final Connection connection,
                                              final Assignment assignment, final AttributeScope scope) {
        return new DynamicAttributeDao(connection).getAttributeList(scope).getAttributes();
    }

    /** Those of the attributes (in their order) that the user may see: the visible ones and those not recorded. */
    public static List<DynamicAttribute> load(final Connection connection, final ContextManager context,
                                              final Assignment assignment, final List<DynamicAttribute> attributes,
                                              final AttributeScope scope) {
        // The cast picks the Collection overload that returns the map; without it, the List
        // overload would call itself again.
        final Map<String, AttributePermission> permissions = load(connection, context, assignment,
            (Collection<DynamicAttribute>) attributes, scope);
        final List<DynamicAttribute> visible = new java.util.ArrayList<>();
        for (final DynamicAttribute attribute : attributes) {
            final AttributePermission permission = permissions.get(attribute.getAttributeId());
            // A missing entry means the attribute is not recorded, so it is kept. With rows
            // marking A hidden and B visible and none for C, the input [A, B, C] gives [B, C].
            if (permission == null || permission.isVisible()) {
                visible.add(attribute);
            }
        }
        return visible;
    }
}
