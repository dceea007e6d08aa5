package com.lorlator.appl.exam;

/** The attempt breaks the exam's rules; the errors say which. */
public class RuleViolationException extends ExamException {

    private static final long serialVersionUID = 1L;

    public RuleViolationException(String messageKey) {
        super(messageKey);
    }
}
