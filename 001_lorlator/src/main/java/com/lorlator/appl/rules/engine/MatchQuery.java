package com.lorlator.appl.rules.engine;

import com.lorlator.dao.records.CourseLevel;

/**
 * What a record must show to match a rule: the course code, the filter value of its home item and the level the
 * rule applies at.
 */
public interface MatchQuery {

    String getCourseCode();

    String getFilterValue();

    CourseLevel getLevel();
}
