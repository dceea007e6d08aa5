package com.lorlator.core;

import com.lorlator.objects.ObjectType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Records which objects a user opens (table access_log).
 */
public class AccessLog {

    private final String userId;

    public AccessLog(final String userId) {
        this.userId = userId;
    }

    /** Records that the user acted on the object; the action is a code of what was done. */
    public void record(final Connection con, final String objectId, final ObjectType type, final int action) {
        try (PreparedStatement ps = con.prepareStatement(
                "INSERT INTO access_log (user_id, object_id, object_type, action_code, access_time) VALUES (?, ?, ?, ?, ?)")) {
            ps.setString(1, userId);
            ps.setString(2, objectId);
            ps.setString(3, type.getCode());
            ps.setInt(4, action);
            ps.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
            ps.executeUpdate();
        } catch (final SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
