/*
 * Loads an exam's scored questions as ScoredItem rows in ascending position, ready for scoring.
 */
package com.lorlator.dao.appl.exam.query;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.exam.scoring.ScoredItem;

import java.sql.Connection;
import java.util.List;

/** Reads the scored questions of exams ({@code exam_scored_question} table). */
public final class ExamQuestionQuery {

    private ExamQuestionQuery() {
    }

    /** The exam's questions, in their order. */
    public static List<ScoredItem> load(Connection connection, String examId) {
        // The columns map in order to position, question key, points as a float and the objective
        // flag. An exam without questions yields an empty list.
        return QueryRunner.queryList("ExamQuestionQuery.load", connection,
                "SELECT position, question_key, points, objective FROM exam_scored_question WHERE exam_id = ? ORDER BY position",
                rs -> new ScoredItem(rs.getInt(1), rs.getString(2), rs.getFloat(3), rs.getBoolean(4)), new StringParam(examId));
    }
}
