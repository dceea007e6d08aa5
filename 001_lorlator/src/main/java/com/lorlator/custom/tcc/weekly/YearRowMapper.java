package com.lorlator.custom.tcc.weekly;

import com.lorlator.core.ContextManager;

/**
 * Maps a row of the yearly statistics query to its group: the first columns hold the organization path,
 * as deep as the level.
 */
final class YearRowMapper extends WeekRowMapper {

    YearRowMapper(WeeklyStatsTask task, int level, ContextManager contextManager, int week, int year) {
        super(task, level, contextManager, week, year, "YEAR");
    }
}
