package com.lorlator.assessment;

/**
 * An answer or assessment value that breaks a rule.
 */
public class AssessmentException extends Exception {

    private static final long serialVersionUID = 1L;

    public AssessmentException(String message) {
        super(message);
    }
}
