package com.lorlator.dao.appl.activity;

import java.sql.Connection;
import java.util.LinkedHashSet;
import java.util.Set;

/** Data access around users' activity. */
public final class ActivityLogWriter {

    private final Connection cnx;

    public ActivityLogWriter(final Connection cnx) {
        this.cnx = cnx;
    }

    /** Whether the user is enrolled in the course (holds a transcript record of it). */
    public boolean hasAccess(final String courseId, final String userId) {
        final Integer count = com.lorlator.A.values.QueryRunner.selectValue("ActivityLogWriter.hasAccess", cnx,
                "SELECT COUNT(*) FROM TRANSCRIPT WHERE COURSE_ID = ? AND USER_ID = ?", com.lorlator.clock.ColumnType.INTEGER,
                new com.lorlator.A.values.StringParam(courseId), new com.lorlator.A.values.StringParam(userId));
        return count != null && count > 0;
    }

    /** Whether the two subjects are the same, apart from case and surrounding blanks. */
    public boolean isSameSubject(final String subject, final String otherSubject) {
        return org.apache.commons.lang3.StringUtils.equalsIgnoreCase(org.apache.commons.lang3.StringUtils.trimToEmpty(subject),
                org.apache.commons.lang3.StringUtils.trimToEmpty(otherSubject));
    }

    /** The ids of the users with the login name. */
    public java.util.List<String> findUserIds(final String username) {
        return com.lorlator.A.values.QueryRunner.queryForList("ActivityLogWriter.findUserIds", cnx,
                "SELECT user_id FROM user_account WHERE username = ? ORDER BY user_id",
                (com.lorlator.clock.RowMapper<String>) rs -> rs.getString(1), new com.lorlator.A.values.StringParam(username));
    }

    /** The name of the user with the id; null where there is no such user. */
    public com.lorlator.appl.user.name.NameOrder findUserName(final String userId) {
        final java.util.List<com.lorlator.appl.user.name.NameOrder> names = com.lorlator.A.values.QueryRunner.queryForList(
                "ActivityLogWriter.findUserName", cnx, "SELECT first_name, middle_name, last_name FROM user_account WHERE user_id = ?",
                (com.lorlator.clock.RowMapper<com.lorlator.appl.user.name.NameOrder>) rs -> new com.lorlator.appl.user.name.NameOrder(
                        userId, rs.getString(1), rs.getString(2), rs.getString(3)), new com.lorlator.A.values.StringParam(userId));
        return names.isEmpty() ? null : names.get(0);
    }

    /** Whether the viewer may not review the user's activity: it is the viewer's own. */
    public boolean isRestricted(final String userId, final String viewerId) {
        return userId != null && userId.equals(viewerId);
    }

    /** Whether a user has the login name. */
    public boolean isValidUser(final String username) {
        return !findUserIds(username).isEmpty();
    }

    /** Records one activity of the user. */
    public void write(final String userId, final String description, final String assignmentId) {
        try (java.sql.PreparedStatement statement = cnx.prepareStatement(
                "INSERT INTO activity_log (user_id, description, assignment_id, logged_at) VALUES (?, ?, ?, ?)")) {
            statement.setString(1, userId);
            statement.setString(2, description);
            statement.setString(3, assignmentId);
            statement.setTimestamp(4, new java.sql.Timestamp(System.currentTimeMillis()));
            statement.executeUpdate();
        } catch (final java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Descriptions of the user's recorded activities, oldest first. */
    public java.util.List<String> findEvents(final String userId, final com.lorlator.core.ContextManager contextManager) {
        final java.util.List<String> events = new java.util.ArrayList<>();
        try (java.sql.PreparedStatement statement = cnx.prepareStatement(
                "SELECT description FROM activity_log WHERE user_id = ? ORDER BY logged_at")) {
            statement.setString(1, userId);
            try (java.sql.ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    events.add(rs.getString(1));
                }
            }
        } catch (final java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
        return events;
    }

    /**
     * Ids of the assignments that belong to the same person as the user's. Each account stands for
     * one person here, so this is the user's own id when it is included.
     */
    public Set<String> findRelatedIds(final String userId, final boolean includeSelf) {
        final Set<String> ids = new LinkedHashSet<>();
        if (includeSelf) {
            ids.add(userId);
        }
        return ids;
    }

    /** The same as {@link #isValidUser(String)}, under the name that the program-session service calls. */
    public boolean hasActivity(final String username) {
        return isValidUser(username);
    }

    /** The same as {@link #findUserIds(String)}, under the name that the program-session service calls. */
    public java.util.List<String> findLogs(final String username) {
        return findUserIds(username);
    }

    /** The same as {@link #findUserName(String)}, under the name that the program-session service calls. */
    public com.lorlator.appl.user.name.NameOrder describe(final String userId) {
        return findUserName(userId);
    }
}
