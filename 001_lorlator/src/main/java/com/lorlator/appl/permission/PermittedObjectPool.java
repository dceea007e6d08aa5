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

    /** Nothing to read ahead: the pool reads the permitted ids of a type when they are asked for. */
    public void load(final ObjectType... types) {
    }

    /** The set of ids of the objects of the type that the assignment is permitted on. */
    public java.util.Set<String> getPermittedIds(final ObjectType type) {
        return new java.util.HashSet<>(getObjectIds(type));
    }

    /** Whether the assignment, or every assignment, is permitted to see the object of the type. */
    /** The same as {@link #isVisible}, under the name the schedule board calls. */
    public boolean isPermitted(final ObjectType type, final String objectId) {
        return isVisible(type, objectId);
    }

    public boolean isVisible(final ObjectType type, final String objectId) {
        return getObjectIds(type).contains(objectId);
    }

    /** Whether the assignment, or every assignment, is permitted to change the object of the type (access level 2). */
    public boolean isEditable(final ObjectType type, final String objectId) {
        return new PermissionChecker(assignmentId).hasPermission(cnx, objectId, type, 2);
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

    /**
     * An SQL subquery of the ids of the objects of the type that the assignment, or every assignment, is permitted
     * on. It is appended to query text, so the type and the grantees are written as quoted literals.
     */
    public String getQuery(final ObjectType type) {
        return getIdSubquery(type);
    }

    public String getIdSubquery(final ObjectType type) {
        return "SELECT object_id FROM object_permission WHERE object_type = '" + type.getCode().replace("'", "''")
                + "' AND grantee_id IN ('" + assignmentId.replace("'", "''") + "', '"
                + PermissionChecker.ALL.replace("'", "''") + "')";
    }

    /** The job profile DAO's name for {@link #getCondition(ObjectType)}. */
    public String getSqlCondition(final ObjectType type) {
        return getCondition(type);
    }

    /** The report code's name for {@link #getCondition(ObjectType)}. */
    public String getFilter(final ObjectType type) {
        return getCondition(type);
    }

    /**
     * The targets of the objects of the type ({@code object_target} table) that the assignment, or every assignment,
     * is permitted on, by object.
     */
    public com.google.common.collect.ImmutableMultimap<String, String> findPermittedTargets(final ObjectType type,
            final List<String> objectIds) {
        final com.google.common.collect.ImmutableMultimap.Builder<String, String> targets =
                com.google.common.collect.ImmutableSetMultimap.builder();
        for (final List<String> chunk : com.google.common.collect.Lists.partition(objectIds, 1000)) {
            final StringBuilder sql = new StringBuilder("SELECT t.object_id, t.target_id FROM object_target t"
                    + " WHERE t.object_type = ? AND t.object_id IN (");
            for (int i = 0; i < chunk.size(); i++) {
                sql.append(i == 0 ? "?" : ", ?");
            }
            sql.append(") AND t.target_id IN (SELECT object_id FROM object_permission WHERE object_type = ?"
                    + " AND grantee_id IN (?, ?))");
            try (PreparedStatement ps = cnx.prepareStatement(sql.toString())) {
                int p = 1;
                ps.setString(p++, type.getCode());
                for (final String id : chunk) {
                    ps.setString(p++, id);
                }
                ps.setString(p++, type.getCode());
                ps.setString(p++, assignmentId);
                ps.setString(p, PermissionChecker.ALL);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        targets.put(rs.getString(1), rs.getString(2));
                    }
                }
            } catch (final SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return targets.build();
    }

    /** The same as {@link #findPermittedTargets(ObjectType, List)}. */
    public com.google.common.collect.ImmutableMultimap<String, String> findTargets(final ObjectType type, final List<String> objectIds) {
        return findPermittedTargets(type, objectIds);
    }

    /** Ends a round of look-ups; the pool keeps nothing between look-ups, so there is nothing to forget. */
    public void reset() {
    }

    /** The id of the assignment whose permissions these are. */
    public String getUserId() {
        return assignmentId;
    }

    /** The user whose permissions these are; absent for what every assignment is permitted on. */
    public com.google.common.base.Optional<com.lorlator.appl.user.UserProfile> getUserProfile() {
        return assignmentId == null ? com.google.common.base.Optional.<com.lorlator.appl.user.UserProfile>absent()
                : com.google.common.base.Optional.of(new com.lorlator.appl.user.UserProfile(assignmentId));
    }

    /** The same as {@link #isVisible}, under the name the forum calls. */
    public boolean isAccessible(final ObjectType type, final String objectId) {
        return isVisible(type, objectId);
    }

    /** The same as {@link #isEditable}, under the name the forum calls. */
    public boolean hasFullAccess(final ObjectType type, final String objectId) {
        return isEditable(type, objectId);
    }

    /** The connection the pool reads the permissions through. */
    public Connection getPoolConnection() {
        return cnx;
    }

    /** The context manager of the program. */
    public com.lorlator.core.ContextManager getContextManager() {
        return com.lorlator.core.ContextManager.getInstance();
    }

    /** Whether the assignment may see the object of the type. */
    public boolean canView(final ObjectType type, final String objectId) {
        return isVisible(type, objectId);
    }

    /** Whether the assignment may change the object of the type. */
    public boolean canManage(final ObjectType type, final String objectId) {
        return isEditable(type, objectId);
    }

    /** Whether the assignment may see any of the objects of the type. */
    public boolean canViewAny(final ObjectType type, final java.util.Collection<String> objectIds) {
        for (String objectId : objectIds)
            if (canView(type, objectId))
                return true;
        return false;
    }

    /** Whether the assignment may change any of the objects of the type. */
    public boolean canManageAny(final ObjectType type, final java.util.Collection<String> objectIds) {
        for (String objectId : objectIds)
            if (canManage(type, objectId))
                return true;
        return false;
    }

    /** The pool of the assignment (null for what every assignment is permitted on). */
    public PermittedObjectPool(final com.lorlator.core.ContextManager contextManager, final Connection cnx,
            final String assignmentId) {
        this(assignmentId, cnx);
    }

    /**
     * The items whose object of the type (id by {@code ids}) the assignment may see; their ids are added to
     * {@code permittedIds}.
     */
    public <T> java.util.Set<T> filterPermitted(final Iterable<T> items,
            final com.google.common.base.Function<? super T, String> ids, final ObjectType type,
            final java.util.Set<String> permittedIds) {
        final java.util.Set<T> permitted = new java.util.LinkedHashSet<T>();
        for (final T item : items) {
            final String id = ids.apply(item);
            if (isVisible(type, id)) {
                permitted.add(item);
                permittedIds.add(id);
            }
        }
        return permitted;
    }

    /** The same as {@link #filterPermitted}, under the name that the roster report calls; the ids are added to the list. */
    @SuppressWarnings("unchecked")
    public <T> java.util.Set<T> permittedList(final Iterable<T> items,
            final com.google.common.base.Function<? super T, String> ids, final ObjectType type,
            final java.util.List<?> permittedIds) {
        final java.util.Set<String> idSet = new java.util.LinkedHashSet<String>();
        final java.util.Set<T> permitted = filterPermitted(items, ids, type, idSet);
        ((java.util.List<String>) permittedIds).addAll(idSet);
        return permitted;
    }

    /** The targets of the persons that are objects of the type the assignment is permitted on, by person. */
    public com.google.common.collect.Multimap<String, String> getPermitted(final ObjectType type,
            final java.util.Collection<String> personIds, final com.google.common.collect.Multimap<String, String> targets) {
        final java.util.Set<String> permitted = getPermittedIds(type);
        final com.google.common.collect.Multimap<String, String> result = com.google.common.collect.LinkedHashMultimap.create();
        for (final String personId : personIds) {
            for (final String target : targets.get(personId)) {
                if (permitted.contains(target)) {
                    result.put(personId, target);
                }
            }
        }
        return result;
    }

    /** The report wizard's name for {@link #getIdSubquery(ObjectType)}: the objects of the type that limit a report's rows. */
    public String getRestriction(final ObjectType type) {
        return getIdSubquery(type);
    }

    /** The report list's name for {@link #getIdSubquery(ObjectType)}. */
    public String getOrgFilter(final ObjectType type) {
        return getIdSubquery(type);
    }

    /** The same as {@link #getPermittedIds(ObjectType)}, under the name that the pool defaults editor calls. */
    public java.util.Set<String> getObjects(final ObjectType type) {
        return getPermittedIds(type);
    }

    /** The same as {@link #isVisible}. */
    public boolean contains(final ObjectType type, final String objectId) {
        return isVisible(type, objectId);
    }
}
