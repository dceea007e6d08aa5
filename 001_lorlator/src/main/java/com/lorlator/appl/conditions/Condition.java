package com.lorlator.appl.conditions;

import com.lorlator.appl.rules.engine.CourseEvaluation;
import com.lorlator.dao.records.Score2;

/**
 * A rule condition: whether a minimum score of a rule holds for a user's course evaluation.
 */
public interface Condition {

	boolean matches(Score2 minimum, CourseEvaluation eval);
}
