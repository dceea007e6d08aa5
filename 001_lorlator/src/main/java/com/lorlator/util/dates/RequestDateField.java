package com.lorlator.util.dates;

import com.lorlator.transaction.TransactionContext;

import java.sql.Timestamp;

/**
 * A date field of the request (yyyy-MM-dd).
 */
public class RequestDateField {

	private final TransactionContext context;

	private final String name;

	public RequestDateField(TransactionContext context, String name) {
		this.context = context;
		this.name = name;
	}

	/** The field's date, null where it is blank. */
	public Timestamp getValue() {
		return context.getTimestampParameter(name);
	}
}
