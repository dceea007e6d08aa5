package com.lorlator.custom.tcc.dao;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.custom.tcc.model.WeekRecord;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Empties the work tables of the weekly statistics, and clears a group's detail rows before they are
 * written again.
 */
public final class WeekTableCleaner {

    private final Connection connection;

    public WeekTableCleaner(Connection connection) {
        this.connection = connection;
    }

    public void cleanRecords() throws SQLException {
        QueryRunner.executeUpdate("tcc.week.record.clean", connection, "DELETE FROM tcc_week_record");
    }

    public void cleanSummaries() throws SQLException {
        QueryRunner.executeUpdate("tcc.week.summary.clean", connection, "DELETE FROM tcc_week_summary");
    }

    public void cleanDetails() throws SQLException {
        QueryRunner.executeUpdate("tcc.week.detail.clean", connection, "DELETE FROM tcc_week_detail");
    }

    public void cleanTotals() throws SQLException {
        QueryRunner.executeUpdate("tcc.week.total.clean", connection, "DELETE FROM tcc_week_total");
    }

    /** Clears the detail rows already written for the group, so that a run writes them once. */
    public void clearGroupDetails(WeekRecord record) throws SQLException {
        QueryRunner.executeUpdate("tcc.week.detail.track", connection, "DELETE FROM tcc_week_detail WHERE label = ?", new StringParam(record.getLabel()));
    }
}
