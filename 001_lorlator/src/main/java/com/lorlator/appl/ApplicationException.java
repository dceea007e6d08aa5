package com.lorlator.appl;

/**
 * An application operation could not be carried out; the message says why.
 */
public class ApplicationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApplicationException(String message) {
		super(message);
	}

	/** The message that the exception was made with, if any. */
	private com.lorlator.util.ErrorMessage errorMessage;

	/** The exception of the message, by its message key. */
	public ApplicationException(com.lorlator.util.ErrorMessage message) {
		this(message.getMessageKey());
		this.errorMessage = message;
	}

	/** Why the operation failed, where a code says so. */
	private ErrorCode errorCode;

	/** The exception of the message, with the code of why the operation failed. */
	public ApplicationException(ErrorCode errorCode, com.lorlator.util.ErrorMessage message) {
		this(message);
		this.errorCode = errorCode;
	}

	/** The message in the locale; where there is none, the default. */
	public String getMessage(java.util.Locale locale, String defaultMessage) {
		if (errorMessage != null)
			return errorMessage.localize(locale);
		return getMessage() == null ? defaultMessage : getMessage();
	}
}
