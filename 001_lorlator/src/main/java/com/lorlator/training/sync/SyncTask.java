/*
 * Wraps one training history load as a ConnectionTask, so whoever runs it supplies the connection.
 */
package com.lorlator.training.sync;

import com.lorlator.clock.ConnectionTask;
import com.netdimensions._2010._03.traininghistory.TrainingHistory;

import java.sql.Connection;

/** Loads one training history document with the connection it is run with. */
final class SyncTask implements ConnectionTask<Void> {

	private final TrainingHistorySync synchroniser;

	private final Object history;

	SyncTask(TrainingHistorySync synchroniser, Object history) {
		this.synchroniser = synchroniser;
		this.history = history;
	}

	@Override
	public Void perform(Connection connection) {
		// A history of another type fails with ClassCastException here, when the task runs, not
		// when it is built.
		TrainingHistorySync.syncHistory(synchroniser, connection, (TrainingHistory) history);
		return null;
	}
}
