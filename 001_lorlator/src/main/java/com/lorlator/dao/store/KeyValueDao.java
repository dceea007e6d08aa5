package com.lorlator.dao.store;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;

/** A store of values by key ({@code key_value} table). */
public final class KeyValueDao {

    private final Connection cnx;

    public KeyValueDao(final Connection cnx) {
        this.cnx = cnx;
    }

    /** Stores the value under the key. */
    public void put(final String key, final String value) {
        QueryRunner.executeUpdate("KeyValueDao.put", cnx,
            "DELETE FROM key_value WHERE store_key = ?", new StringParam(key));
        QueryRunner.executeUpdate("KeyValueDao.put", cnx,
            "INSERT INTO key_value (store_key, store_value) VALUES (?, ?)", new StringParam(key), new StringParam(value));
    }
}
