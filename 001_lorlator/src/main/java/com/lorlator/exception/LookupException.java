package com.lorlator.exception;

/** An object that was looked up does not exist. */
public class LookupException extends Exception {

	private static final long serialVersionUID = 1L;

	public LookupException(String message) {
		super(message);
	}
}
