package com.lorlator.appl.exam.assessment;

import java.sql.Timestamp;

/** A question of an exam that has expired: its description, owner and expiry date. */
public final class ExpiredQuestion {

	public final String description;

	public final String ownerId;

	public final Timestamp expiryDate;

	public ExpiredQuestion(String description, String ownerId, Timestamp expiryDate) {
		this.description = description;
		this.ownerId = ownerId;
		this.expiryDate = expiryDate;
	}
}
