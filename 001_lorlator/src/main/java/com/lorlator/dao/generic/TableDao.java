package com.lorlator.dao.generic;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

import java.sql.Connection;

/** Row operations on a table named by the caller, keyed by its {@code id} column. */
public final class TableDao {

    private final Connection cnx;

    public TableDao(final Connection cnx) {
        this.cnx = cnx;
    }

    /** Deletes the table's rows with the keys. */
    public void deleteByKeys(final String table, final String[] keys) {
        for (final String key : keys) {
            QueryRunner.executeUpdate("TableDao.deleteByKeys", cnx,
                "DELETE FROM " + table + " WHERE id = ?", new StringParam(key));
        }
    }
}
