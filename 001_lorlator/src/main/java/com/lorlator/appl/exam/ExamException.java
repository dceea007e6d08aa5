package com.lorlator.appl.exam;

/** An exam, or a value of one, could not be had. */
public class ExamException extends Exception {

	private static final long serialVersionUID = 1L;
}
