package com.lorlator.appl.esignature;

import com.lorlator.clock.ConnectionTask;
import com.lorlator.clock.DatabaseConnectionProvider;

import java.sql.Connection;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

/**
 * Runs the tasks that a user signs for: each on the connection given, or on one of the program's connections
 * where none is given.
 */
public class SignatureRunner {

	private final DatabaseConnectionProvider connectionProvider;

	public SignatureRunner(DatabaseConnectionProvider connectionProvider) {
		this.connectionProvider = connectionProvider;
	}

	/**
	 * Runs the task for the signer.
	 *
	 * @return the task's result
	 * @throws ExecutionException holding what the task threw
	 */
	public <T> T execute(ConnectionTask<T> task, Optional<Connection> connection, AssignmentIdHelper signer)
			throws ExecutionException {
		Connection own = connection.isPresent() ? null : connectionProvider.getConnection(task);
		try {
			return task.perform(connection.isPresent() ? connection.get() : own);
		} catch (Exception e) {
			throw new ExecutionException(e);
		} finally {
			if (own != null) {
				connectionProvider.release(own);
			}
		}
	}
}
