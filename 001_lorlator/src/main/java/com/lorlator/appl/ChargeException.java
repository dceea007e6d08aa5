package com.lorlator.appl;

import com.lorlator.tx.system.ValidationError;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Thrown when the charges of a course are set up wrongly; holds the errors found. */
public class ChargeException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Set<ValidationError> errors;

	public ChargeException(Set<ValidationError> errors) {
		this.errors = Collections.unmodifiableSet(new LinkedHashSet<ValidationError>(errors));
	}

	public Set<ValidationError> getErrors() {
		return errors;
	}
}
