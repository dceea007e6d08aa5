package com.lorlator.appl.appraisal;

/** The kinds of succession planning question: promotion potential and retention risk (scored), and reason for leaving. */
public enum QuestionType {
    QUESTION_TYPE_PROMOTION_POTENTIAL,
    QUESTION_TYPE_RETENTION_RISK,
    QUESTION_TYPE_REASON_LEAVING;

    /** The kind's value in requests and stored questions. */
    public String getValue() {
        return name();
    }

    /** The kind of the value, or null. */
    public static QuestionType fromValue(final String value) {
        for (final QuestionType type : values()) {
            if (type.name().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
