/*
 * Inserts one row into tcc_week_detail per call through QueryRunner, on a connection the caller
 * supplies.
 */
package com.lorlator.custom.tcc.dao;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.IntParam;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Writes the detail rows of the weekly statistics, one per user of a group.
 */
public final class WeekResultWriter {

    /**
     * Owned by the caller; the writer never opens, commits or closes it.
     */
    private final Connection connection;

    public WeekResultWriter(Connection connection) {
        this.connection = connection;
    }

    /**
     * The label is the key by which WeekTableCleaner.clearGroupDetails deletes a group's rows
     * before they are written again.
     */
    public void write(String label, String firstColumn, String secondColumn, boolean flagged) throws SQLException {
        // The flag is stored as the integer 1 for true and 0 for false.
        QueryRunner.executeUpdate("tcc.week.detail.insert", connection, "INSERT INTO tcc_week_detail (label, value1, value2, flagged) VALUES (?, ?, ?, ?)",
                new StringParam(label), new StringParam(firstColumn), new StringParam(secondColumn), new IntParam(flagged ? 1 : 0));
    }
}
