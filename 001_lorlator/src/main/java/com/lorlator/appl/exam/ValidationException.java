package com.lorlator.appl.exam;

/** The answers of an attempt are not valid; the errors say why. */
public class ValidationException extends ExamException {

    private static final long serialVersionUID = 1L;

    public ValidationException(String messageKey) {
        super(messageKey);
    }
}
