package com.lorlator.dao.competency;

import java.sql.Timestamp;

/** The record date of a training record as stored (text), with the time it stands for when known. */
public class RecordDateValue {

	private final String value;
	private final Timestamp timestamp;

	public RecordDateValue(String value) {
		this(value, null);
	}

	public RecordDateValue(String value, Long millis) {
		this.value = value;
		this.timestamp = millis != null ? new Timestamp(millis) : parse(value);
	}

	private static Timestamp parse(String value) {
		if (value == null) {
			return null;
		}
		try {
			return Timestamp.valueOf(value);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public String getValue() {
		return value;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}
}
