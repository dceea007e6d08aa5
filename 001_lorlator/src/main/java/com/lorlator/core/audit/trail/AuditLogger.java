/*
 * Inserts one row into the audit_trail table for each call, through the shared query runner.
 * AuditContext calls it only when it was given a logger.
 */
package com.lorlator.core.audit.trail;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;

import java.sql.Connection;
import java.sql.Timestamp;

/** Writes the audit trail: what was changed, within which tracked transaction ({@code audit_trail}). */
public class AuditLogger {

	/**
	 * logged_at is the JVM clock's time at the moment of the call, not the database's time.
	 */
	public void log(Connection connection, String transactionId, String objectId, String action) {
		QueryRunner.executeUpdate("AuditLogger.log", connection,
				"INSERT INTO audit_trail (transaction_id, object_id, action, logged_at) VALUES (?, ?, ?, ?)",
				new StringParam(transactionId), new StringParam(objectId), new StringParam(action),
				new TimestampParam(new Timestamp(System.currentTimeMillis())));
	}
}
