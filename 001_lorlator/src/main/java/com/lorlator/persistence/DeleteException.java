package com.lorlator.persistence;

/** Thrown when a record cannot be deleted or updated because other data still needs it. */
public class DeleteException extends Exception {

	private static final long serialVersionUID = 1L;

	public DeleteException() {
	}

	public DeleteException(final String message) {
		super(message);
	}
}
