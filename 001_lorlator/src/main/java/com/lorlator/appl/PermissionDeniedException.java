package com.lorlator.appl;

import com.lorlator.util.ErrorMessage;

/**
 * The user may not carry out the operation; the message says why.
 */
public class PermissionDeniedException extends ApplicationException {

	private static final long serialVersionUID = 1L;

	public PermissionDeniedException(ErrorMessage message) {
		super(message);
	}
}
