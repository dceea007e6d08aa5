package com.lorlator.util;

/** A message to show to the user by its message key, with the values (texts, numbers or other messages) filled in. */
public class LocalizedMessage extends ErrorMessage {

	public LocalizedMessage(final String messageKey, final Object... arguments) {
		super(messageKey, arguments);
	}
}
