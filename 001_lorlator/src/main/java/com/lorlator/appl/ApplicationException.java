package com.lorlator.appl;

/**
 * An application operation could not be carried out; the message says why.
 */
public class ApplicationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApplicationException(String message) {
		super(message);
	}

	/** The exception of the message, by its message key. */
	public ApplicationException(com.lorlator.util.ErrorMessage message) {
		this(message.getMessageKey());
	}
}
