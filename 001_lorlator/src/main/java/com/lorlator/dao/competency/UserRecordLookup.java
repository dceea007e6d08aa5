package com.lorlator.dao.competency;

import com.lorlator.skill.model.Assignment;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reads the rating assignments (assessor types) of competencies (table rating_assignment). */
public class UserRecordLookup {

    private final Connection connection;

    public UserRecordLookup(final Connection connection) {
        this.connection = connection;
    }

    /** The user with the user's manager ({@code user_manager} table), or null when the user has no account. */
    public com.lorlator.model.training.UserInfo findUser(final String userId) {
        return com.lorlator.A.values.QueryRunner.queryOne("UserRecordLookup.findUser", connection,
                "SELECT u.user_id, m.manager_id FROM user_account u LEFT JOIN user_manager m ON m.user_id = u.user_id"
                        + " WHERE u.user_id = ?",
                rs -> new com.lorlator.model.training.UserInfo(rs.getString(1), rs.getString(2)),
                new com.lorlator.A.values.StringParam(userId));
    }

    /** The groups that each item was assigned through ({@code item_group} table), by item. */
    public Map<String, List<String>> findGroups(final String... itemIds) {
        final Map<String, List<String>> result = new HashMap<String, List<String>>();
        for (final String itemId : itemIds) {
            result.put(itemId, com.lorlator.A.values.QueryRunner.queryList("UserRecordLookup.findGroups", connection,
                    "SELECT group_id FROM item_group WHERE item_id = ?", rs -> rs.getString(1),
                    new com.lorlator.A.values.StringParam(itemId)));
        }
        return result;
    }

    /** The rating assignments of each of the assessor keys, in the order of their codes. */
    public Map<String, List<Assignment>> findByKeys(final String... keys) {
        final Map<String, List<Assignment>> result = new HashMap<String, List<Assignment>>();
        for (final String key : keys) {
            result.put(key, new ArrayList<Assignment>());
        }
        if (keys.length == 0) {
            return result;
        }
        final StringBuilder sql = new StringBuilder("SELECT assessor_key, code, name FROM rating_assignment WHERE assessor_key IN (");
        for (int i = 0; i < keys.length; i++) {
            sql.append(i == 0 ? "?" : ", ?");
        }
        sql.append(") ORDER BY assessor_key, code");
        try (PreparedStatement ps = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < keys.length; i++) {
                ps.setString(i + 1, keys[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    result.get(rs.getString(1)).add(new Assignment(rs.getString(2), rs.getString(3)));
                }
            }
        } catch (final SQLException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    /** The names of the resources designated for each of the competencies ({@code competency_resource} table), in order. */
    public Map<String, List<String>> findByCompetencyNames(final String... competencyNames) {
        final Map<String, List<String>> result = new HashMap<String, List<String>>();
        for (final String name : competencyNames) {
            result.put(name, com.lorlator.A.values.QueryRunner.queryList("UserRecordLookup.findByCompetencyNames", connection,
                    "SELECT resource_name FROM competency_resource WHERE competency_name = ? ORDER BY resource_name",
                    rs -> rs.getString(1), new com.lorlator.A.values.StringParam(name)));
        }
        return result;
    }
}
