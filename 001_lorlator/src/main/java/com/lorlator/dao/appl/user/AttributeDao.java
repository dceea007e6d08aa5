package com.lorlator.dao.appl.user;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;

/** The attribute values stored for users ({@code user_attribute} table). */
public final class AttributeDao {

    private final Connection cnx;

    public AttributeDao(final Connection cnx) {
        this.cnx = cnx;
    }

    /** Deletes the user's attribute values. */
    public void deleteByUser(final String userId) {
        QueryRunner.executeUpdate("AttributeDao.deleteByUser", cnx,
            "DELETE FROM user_attribute WHERE user_id = ?", new StringParam(userId));
    }
}
