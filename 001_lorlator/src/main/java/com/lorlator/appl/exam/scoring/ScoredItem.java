package com.lorlator.appl.exam.scoring;

import com.lorlator.appl.exam.AnswerItem;

import java.util.List;

/** A question of an exam as it is scored: its position, key, points and whether it is scored objectively. */
public class ScoredItem {

    private final int position;

    private final String questionKey;

    private final float points;

    private final boolean objective;

    public ScoredItem(int position, String questionKey, float points, boolean objective) {
        this.position = position;
        this.questionKey = questionKey;
        this.points = points;
        this.objective = objective;
    }

    /** The position (from 1) of the question in the exam. */
    public int getPosition() {
        return position;
    }

    public String getQuestionKey() {
        return questionKey;
    }

    public float getPoints() {
        return points;
    }

    public boolean isObjective() {
        return objective;
    }

    /** The points scored on the question: its item's score, at most the question's points. */
    public float score(List<AnswerItem> items) {
        return position <= items.size() ? Math.min(points, items.get(position - 1).getScore()) : 0;
    }
}
