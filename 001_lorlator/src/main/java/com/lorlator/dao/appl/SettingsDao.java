/*
 * Loads name/value settings into a LinkedHashMap, so the map keeps the query's order by name.
 */
package com.lorlator.dao.appl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Reads the site's settings ({@code client_setting} table). */
public class SettingsDao {

    private final Connection connection;

    public SettingsDao(Connection connection) {
        this.connection = connection;
    }

    /** The settings by name, at most {@code limit} of them. */
    public Map<String, String> load(int limit) {
        Map<String, String> settings = new LinkedHashMap<String, String>();
        try (PreparedStatement statement = connection.prepareStatement("SELECT name, setting_value FROM client_setting ORDER BY name")) {
            // The driver drops rows beyond the limit; per JDBC a limit of 0 means no limit, and a
            // negative one fails with an SQLException, rethrown as an IllegalStateException.
            statement.setMaxRows(limit);
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    // A repeated name overwrites the value but keeps its first position.
                    settings.put(rs.getString(1), rs.getString(2));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return settings;
    }
}
