package com.lorlator.db.values;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;

/** A labelled SQL query that counts rows. */
public final class CountQuery {

    private final String label;
    private final String sql;

    public CountQuery(final String label, final String sql) {
        this.label = label;
        this.sql = sql;
    }

    /** The count the query gives; 0 when it gives no row. */
    public int count(final Connection cnx) {
        final Integer count = QueryRunner.selectValue(label, cnx, sql, ColumnType.INTEGER);
        return count == null ? 0 : count;
    }
}
