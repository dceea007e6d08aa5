package com.lorlator.core.audit.trail;

import java.sql.Connection;

/** The audit trail that a change is written to, with the tracked transaction it belongs to. */
public final class AuditContext {

	private final AuditLogger logger;

	private final String transactionId;

	public AuditContext(AuditLogger logger, String transactionId) {
		this.logger = logger;
		this.transactionId = transactionId;
	}

	/** Writes the change of the object to the trail; nothing where no logger is given. */
	public void record(Connection connection, String objectId, String action) {
		if (logger != null) {
			logger.log(connection, transactionId, objectId, action);
		}
	}
}
