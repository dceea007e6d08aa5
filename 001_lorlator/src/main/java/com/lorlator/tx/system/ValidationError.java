package com.lorlator.tx.system;

import java.util.Arrays;
import java.util.List;

/** A validation error: the key of its message and the values that the message is filled with. */
public final class ValidationError {

	private final String messageKey;

	private final List<String> arguments;

	public ValidationError(String messageKey, String... arguments) {
		this.messageKey = messageKey;
		this.arguments = Arrays.asList(arguments.clone());
	}

	public String getMessageKey() {
		return messageKey;
	}

	public List<String> getArguments() {
		return arguments;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ValidationError)) {
			return false;
		}
		ValidationError other = (ValidationError) o;
		return java.util.Objects.equals(messageKey, other.messageKey) && arguments.equals(other.arguments);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(messageKey, arguments);
	}
}
