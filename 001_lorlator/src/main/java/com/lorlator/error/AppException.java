package com.lorlator.error;

/**
 * An application operation failed: a record was not found, could not be saved or could not be deleted.
 */
public class AppException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AppException() {
		super();
	}

	public AppException(String message) {
		super(message);
	}
}
