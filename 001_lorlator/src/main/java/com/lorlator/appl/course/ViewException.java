package com.lorlator.appl.course;

/** A course's data could not be read for showing it. */
public class ViewException extends Exception {

	private static final long serialVersionUID = 1L;

	public ViewException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
