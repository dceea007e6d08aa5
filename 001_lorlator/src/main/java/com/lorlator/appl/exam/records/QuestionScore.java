/*
 * Stores and reads the score of each question of an exam session in question_score. saveAll
 * inserts one row per scored question, using the score that ScoredItem.score works out from the
 * answer items. loadForSession reads the rows back as QuestionScore values in position order. A
 * stored score never exceeds the question's points, and it is 0 when the position lies past the
 * end of the items list.
 */
package com.lorlator.appl.exam.records;

import com.lorlator.A.values.FloatParameter;
import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.appl.exam.AnswerItem;
import com.lorlator.appl.exam.scoring.ScoredItem;

import java.sql.Connection;
import java.util.List;

/** The score of each question of an exam session ({@code question_score} table). */
public class QuestionScore {

    /**
     * Position of the question in the exam, counted from 1 as ScoredItem numbers it.
     */
    private final int position;

    private final float score;

    QuestionScore(int position, float score) {
        this.position = position;
        this.score = score;
    }

    public int getPosition() {
        return position;
    }

    public float getScore() {
        return score;
    }

    /** Stores the score of each question of the session. */
    public static void saveAll(Connection connection, List<ScoredItem> questions, List<AnswerItem> items, String sessionId,
            AssignmentIdHelper aiHelper) {
        // Example: a question at position 3 worth 2 points, whose third item scored 5, is stored
        // as 2; with only two items it is stored as 0.
        for (ScoredItem question : questions) {
            QueryRunner.update("QuestionScore.saveAll", connection,
                    "INSERT INTO question_score (session_id, position, score) VALUES (?, ?, ?)", new StringParam(sessionId),
                    new IntParam(question.getPosition()), new FloatParameter(question.score(items)));
        }
    }

    /** The stored scores of the session's questions. */
    public static List<QuestionScore> loadForSession(Connection connection, String sessionId) {
        // Rows come back in ascending position, the exam's question order.
        return QueryRunner.queryList("QuestionScore.loadForSession", connection,
                "SELECT position, score FROM question_score WHERE session_id = ? ORDER BY position",
                rs -> new QuestionScore(rs.getInt(1), rs.getFloat(2)), new StringParam(sessionId));
    }
}
