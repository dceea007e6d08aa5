package com.lorlator.appl.course.filter;

import com.lorlator.clock.SqlBuilder;

/** Limits the transcript entries and items that are written for a course; an empty filter limits nothing. */
public class CourseFilter {

    private final String condition;

    public CourseFilter(String condition) {
        this.condition = condition;
    }

    /** The condition on transcript items, appended to their query. */
    public SqlBuilder itemClause() {
        return new SqlBuilder(condition == null ? "" : condition);
    }

    /** The condition on transcript entries, appended to their query. */
    public SqlBuilder entryClause() {
        return new SqlBuilder(condition == null ? "" : condition);
    }
}
