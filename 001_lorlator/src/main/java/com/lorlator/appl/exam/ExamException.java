package com.lorlator.appl.exam;

/** An exam, or a value of one, could not be had. */
public class ExamException extends Exception {

	private static final long serialVersionUID = 1L;

	private final java.util.List<com.lorlator.util.ErrorMessage> errors = new java.util.ArrayList<com.lorlator.util.ErrorMessage>();

	public ExamException() {
	}

	/** An exception with the error of the message key. */
	public ExamException(String messageKey) {
		super(messageKey);
		errors.add(new com.lorlator.util.ErrorMessage(messageKey));
	}

	public java.util.List<com.lorlator.util.ErrorMessage> getErrors() {
		return errors;
	}

	/** Throws this exception as the kind it is; returns for a plain exam exception. */
	public void rethrow() throws AttemptLimitException, QuestionPoolException, ExamSetupException, RuleViolationException,
			ValidationException {
		if (this instanceof AttemptLimitException)
			throw (AttemptLimitException) this;
		if (this instanceof QuestionPoolException)
			throw (QuestionPoolException) this;
		if (this instanceof ExamSetupException)
			throw (ExamSetupException) this;
		if (this instanceof RuleViolationException)
			throw (RuleViolationException) this;
		if (this instanceof ValidationException)
			throw (ValidationException) this;
	}
}
