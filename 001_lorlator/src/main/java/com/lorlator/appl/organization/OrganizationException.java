package com.lorlator.appl.organization;

import com.lorlator.appl.ApplicationException;
import com.lorlator.util.ErrorMessage;

/** A change of the organization tree that is not allowed (e.g. a move onto a taken code). */
public class OrganizationException extends ApplicationException {

	private static final long serialVersionUID = 1L;

	public OrganizationException(ErrorMessage message) {
		super(message);
	}
}
