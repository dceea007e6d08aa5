package com.lorlator.appl.exam;

/** The exam is not set up so that it can be taken. */
public class ExamSetupException extends ExamException {

    private static final long serialVersionUID = 1L;
}
