package com.lorlator.dao.common;

import com.lorlator.core.ProcessContext;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/** Logs the changes made in a piece of work: what was changed, by whom and when (table change_log). */
public class ContextDao {

    private final Connection connection;
    private final ProcessContext processContext;

    public ContextDao(final Connection connection, final ProcessContext processContext) {
        this.connection = connection;
        this.processContext = processContext;
    }

    /** Logs a change of the object of the kind, made by the user. */
    public void logChange(final String objectType, final String objectId, final String userId) {
        try (PreparedStatement ps = connection.prepareStatement(
                "INSERT INTO change_log (id, object_type, object_id, user_id, changed_at) VALUES (?, ?, ?, ?, ?)")) {
            ps.setString(1, processContext.getKeyGenerator().nextKey());
            ps.setString(2, objectType);
            ps.setString(3, objectId);
            ps.setString(4, userId);
            ps.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
