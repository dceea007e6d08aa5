package com.lorlator.dao.question;

/**
 * The kinds of question.
 */
public enum QuestionType {
    TEXT,
    CHOICE,
    RATING,
    LIST,
    NUMERIC
}
