package com.lorlator.appl;

import com.lorlator.util.ErrorMessage;

import java.util.Map;

/**
 * The values of a form are not valid: the error of each field that is not, by field name.
 */
public class ValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Map<String, ErrorMessage> errors;

	public ValidationException(Map<String, ErrorMessage> errors) {
		super(String.valueOf(errors.keySet()));
		this.errors = errors;
	}

	public Map<String, ErrorMessage> getErrors() {
		return errors;
	}
}
