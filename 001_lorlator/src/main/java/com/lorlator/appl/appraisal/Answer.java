/*
 * Holds one answer to a question, tied to it by the question's id, with its text, its place and
 * its score. Every field is set once by the constructor and only read through getters.
 */
package com.lorlator.appl.appraisal;

/** An answer of a succession planning question: its text, place and score. */
public class Answer {

    private final String id;
    private final String questionId;
    private final String text;
    /**
     * Place of the answer among its question's answers; nothing here checks that it is unique or
     * positive.
     */
    private final int sequence;
    private final double score;

    public Answer(final String id, final String questionId, final String text, final int sequence, final double score) {
        this.id = id;
        this.questionId = questionId;
        this.text = text;
        this.sequence = sequence;
        this.score = score;
    }

    public String getId() {
        return id;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getText() {
        return text;
    }

    public int getSequence() {
        return sequence;
    }

    public double getScore() {
        return score;
    }
}
