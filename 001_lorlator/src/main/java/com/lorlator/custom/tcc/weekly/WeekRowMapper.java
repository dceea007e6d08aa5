package com.lorlator.custom.tcc.weekly;

import com.lorlator.clock.RowMapper;
import com.lorlator.core.ContextManager;
import com.lorlator.custom.tcc.model.WeekRecord;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps a row of the weekly statistics query to its group: the first columns hold the organization path,
 * as deep as the level.
 */
class WeekRowMapper implements RowMapper<WeekRecord> {

    private final WeeklyStatsTask task;
    private final int level;
    private final ContextManager contextManager;
    private final int week;
    private final int year;
    private final String period;

    WeekRowMapper(WeeklyStatsTask task, int level, ContextManager contextManager, int week, int year) {
        this(task, level, contextManager, week, year, "WEEK");
    }

    /** A mapper of the statistics of another period (MONTH, YEAR). */
    WeekRowMapper(WeeklyStatsTask task, int level, ContextManager contextManager, int week, int year, String period) {
        this.period = period;
        this.task = task;
        this.level = level;
        this.contextManager = contextManager;
        this.week = week;
        this.year = year;
    }

    @Override
    public WeekRecord mapRow(ResultSet rs) throws SQLException {
        String[] path = new String[5];
        for (int i = 0; i < level; i++) {
            path[i] = rs.getString(i + 1);
        }
        String label = period + ":" + year + "-" + week + ":" + String.join("/", java.util.Arrays.copyOf(path, level));
        return new WeekRecord(path[0], path[1], path[2], path[3], path[4], period, label);
    }
}
