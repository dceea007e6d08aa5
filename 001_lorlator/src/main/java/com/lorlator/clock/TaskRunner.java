package com.lorlator.clock;

import java.sql.Connection;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

/** Runs connection tasks on a given connection, or on one taken from the connection provider. */
public class TaskRunner {

    private final DatabaseConnectionProvider connectionProvider;

    public TaskRunner(final DatabaseConnectionProvider connectionProvider) {
        this.connectionProvider = connectionProvider;
    }

    /** Runs the task; a failure of the task is thrown as the cause of an ExecutionException. */
    public <T> T run(final ConnectionTask<T> task, final Optional<Connection> connection) throws ExecutionException {
        final Connection cnx = connection.isPresent() ? connection.get() : connectionProvider.getConnection(task);
        try {
            return task.perform(cnx);
        } catch (final Exception e) {
            throw new ExecutionException(e);
        } finally {
            if (!connection.isPresent()) {
                connectionProvider.release(cnx);
            }
        }
    }
}
