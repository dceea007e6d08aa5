package com.lorlator.appl.exam;

/** A question pool holds fewer questions than the exam draws from it. */
public class QuestionPoolException extends ExamException {

    private static final long serialVersionUID = 1L;

    private final String poolId;

    private final int required;

    public QuestionPoolException(String poolId, int required) {
        this.poolId = poolId;
        this.required = required;
    }

    public String getPoolId() {
        return poolId;
    }

    public int getRequired() {
        return required;
    }
}
