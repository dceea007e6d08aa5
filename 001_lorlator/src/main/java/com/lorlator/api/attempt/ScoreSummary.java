/*
 * Holds a scored attempt's results as given; the array and list are kept as passed, not copied.
 */
package com.lorlator.api.attempt;

import java.util.List;

/** The score of a submitted attempt: total points, score, each question's score, and the answers given. */
public class ScoreSummary {

    private final float totalPoints;

    private final float score;

    /**
     * One entry per question, written out in order by ResponseFactory as questionScores.
     */
    private final double[] questionScores;

    /**
     * Nested per item, per choice, per option, as posted to the attempts endpoint.
     */
    private final List<List<List<Boolean>>> answers;

    public ScoreSummary(float totalPoints, float score, double[] questionScores, List<List<List<Boolean>>> answers) {
        this.totalPoints = totalPoints;
        this.score = score;
        this.questionScores = questionScores;
        this.answers = answers;
    }

    public float getTotalPoints() {
        return totalPoints;
    }

    public float getScore() {
        return score;
    }

    public double[] getQuestionScores() {
        return questionScores;
    }

    public List<List<List<Boolean>>> getAnswers() {
        return answers;
    }
}
