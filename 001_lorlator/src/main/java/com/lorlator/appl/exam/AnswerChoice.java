package com.lorlator.appl.exam;

/** A question presented in an item of an exam session, with its question type's number. */
public class AnswerChoice {

    private final String questionId;

    private final int type;

    public AnswerChoice(String questionId, int type) {
        this.questionId = questionId;
        this.type = type;
    }

    public String getQuestionId() {
        return questionId;
    }

    public int getType() {
        return type;
    }
}
