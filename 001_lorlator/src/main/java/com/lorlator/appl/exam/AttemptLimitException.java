package com.lorlator.appl.exam;

/** The learner has made as many attempts as the exam allows. */
public class AttemptLimitException extends ExamException {

    private static final long serialVersionUID = 1L;

    private final int limit;

    public AttemptLimitException(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }
}
