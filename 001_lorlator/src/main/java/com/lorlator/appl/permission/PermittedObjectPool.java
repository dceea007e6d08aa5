package com.lorlator.appl.permission;

import com.lorlator.objects.ObjectType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The objects that one assignment has been granted permission on ({@code object_permission} table). */
public class PermittedObjectPool {

    private final String assignmentId;

    private final Connection cnx;

    public PermittedObjectPool(final String assignmentId, final Connection cnx) {
        this.assignmentId = assignmentId;
        this.cnx = cnx;
    }

    /** The set of ids of the objects of the type that the assignment is permitted on. */
    public java.util.Set<String> getPermittedIds(final ObjectType type) {
        return new java.util.HashSet<>(getObjectIds(type));
    }

    /** Ids of the objects of the type that the assignment, or every assignment, is permitted on. */
    public List<String> getObjectIds(final ObjectType type) {
        final List<String> ids = new ArrayList<>();
        try (PreparedStatement ps = cnx.prepareStatement(
                "SELECT DISTINCT object_id FROM object_permission WHERE object_type = ? AND grantee_id IN (?, ?)")) {
            ps.setString(1, type.getCode());
            ps.setString(2, assignmentId);
            ps.setString(3, PermissionChecker.ALL);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    ids.add(rs.getString(1));
                }
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
        return ids;
    }

    /**
     * An SQL condition on an id column that keeps the objects of the type that the assignment is permitted on
     * ({@code IN (...)} of their quoted ids; {@code IN (NULL)}, which keeps none, where there are none). It is
     * appended to query text, so the ids are written as quoted literals.
     */
    public String getCondition(final ObjectType type) {
        final StringBuilder sb = new StringBuilder("IN (");
        final List<String> ids = getObjectIds(type);
        if (ids.isEmpty()) {
            sb.append("NULL");
        }
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append('\'').append(ids.get(i).replace("'", "''")).append('\'');
        }
        return sb.append(')').toString();
    }

    /** The report code's name for {@link #getCondition(ObjectType)}. */
    public String getFilter(final ObjectType type) {
        return getCondition(type);
    }
}
