package com.lorlator.appl.user;

import java.sql.Connection;
import java.util.Set;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.RowProcessor;
import com.lorlator.core.ContextManager;

/**
 * Looks up users by id.
 */
public class UserLookup {

    private final ContextManager contextManager;

    private final Connection connection;

    public UserLookup(ContextManager contextManager, Connection connection) {
        this.contextManager = contextManager;
        this.connection = connection;
    }

    /** Each user id under itself; with {@code existingOnly}, of the users that have an account only. */
    public Multimap<String, String> lookup(java.util.List<String> userIds, boolean existingOnly) {
        final Multimap<String, String> ids = ArrayListMultimap.create();
        for (final String userId : userIds) {
            if (!existingOnly || com.lorlator.appl.user.Assignment.exists(connection, userId)) {
                ids.put(userId, userId);
            }
        }
        return ids;
    }

    /** The login keys (user names) of the users, by user id. */
    public Multimap<String, String> findUserKeys(Set<String> userIds) {
        final Multimap<String, String> keys = ArrayListMultimap.create();
        for (final String userId : userIds) {
            QueryRunner.run("UserLookup.findUserKeys", connection, "SELECT user_id, username FROM user_account WHERE user_id = ?",
                    (RowProcessor) rs -> keys.put(rs.getString(1), rs.getString(2)), new StringParam(userId));
        }
        return keys;
    }
}
