/*
 * Deletes one user's row from user_account by id through a static method; the class holds no state
 * and cannot be instantiated.
 */
package com.lorlator.dao.appl.user;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;

/** Removes user accounts. */
public final class UserRecords {

    private UserRecords() {
    }

    /** Deletes the user's account. */
    public static void delete(final Connection cnx, final String userId) {
        QueryRunner.executeUpdate("UserRecords.delete", cnx,
            "DELETE FROM user_account WHERE user_id = ?", new StringParam(userId));
    }
}
