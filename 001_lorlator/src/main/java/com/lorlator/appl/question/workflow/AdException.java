package com.lorlator.appl.question.workflow;

/** A step of a question's approval workflow could not be applied; the message says why. */
public class AdException extends Exception {

	private static final long serialVersionUID = 1L;

	public AdException(String message) {
		super(message);
	}
}
