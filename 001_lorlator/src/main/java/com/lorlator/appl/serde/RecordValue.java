/*
 * An immutable pair of a number and its text; two values are equal only when both parts are.
 */
package com.lorlator.appl.serde;

import java.util.Objects;

/**
 * A value of a record topic: a number with its text.
 */
public class RecordValue {
	private final int value;
	private final String text;

	public RecordValue(int value, String text) {
		this.value = value;
		this.text = text;
	}

	public int getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RecordValue))
			return false;
		RecordValue other = (RecordValue) o;
		// Objects.equals makes two null texts equal, and hashCode hashes the same two fields, so
		// equal values share a hash.
		return value == other.value && Objects.equals(text, other.text);
	}

	@Override
	public int hashCode() {
		return Objects.hash(value, text);
	}
}
