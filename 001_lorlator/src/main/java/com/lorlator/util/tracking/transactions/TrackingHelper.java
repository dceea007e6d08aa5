package com.lorlator.util.tracking.transactions;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.UUID;

/** Tracks a unit of inbound work as a transaction: when it started and when it finished ({@code tracked_transaction}). */
public final class TrackingHelper {

	private static final TrackingHelper INSTANCE = new TrackingHelper();

	public static TrackingHelper getInstance() {
		return INSTANCE;
	}

	/** Starts a tracked transaction and returns its id. */
	public static String startTransaction(Connection connection) {
		String id = UUID.randomUUID().toString();
		QueryRunner.executeUpdate("TrackingHelper.startTransaction", connection,
				"INSERT INTO tracked_transaction (id, started_at) VALUES (?, ?)", new StringParam(id),
				new TimestampParam(new Timestamp(System.currentTimeMillis())));
		return id;
	}

	/** Marks the tracked transaction finished. */
	public void finishTransaction(ContextManager contextManager, Connection connection, String transactionId) {
		QueryRunner.executeUpdate("TrackingHelper.finishTransaction", connection,
				"UPDATE tracked_transaction SET finished_at = ? WHERE id = ?",
				new TimestampParam(new Timestamp(System.currentTimeMillis())), new StringParam(transactionId));
	}
}
