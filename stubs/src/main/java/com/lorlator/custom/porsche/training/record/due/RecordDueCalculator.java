// Stand-in for the customer's training-record due-date rule (com.lorlator.custom.porsche.training.record.due), which
// no registry serves. Without the customer's rule no due date is computed.
package com.lorlator.custom.porsche.training.record.due;

import java.sql.Connection;
import java.sql.Timestamp;

public final class RecordDueCalculator {

	private RecordDueCalculator() {
	}

	/** The due date of a user's training record of an item recorded at the date; none here. */
	public static Timestamp calculate(Connection connection, String itemId, String userId, Timestamp recordDate) {
		return null;
	}
}
