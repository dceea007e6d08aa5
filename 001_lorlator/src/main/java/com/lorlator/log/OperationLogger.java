/*
 * Inserts rows into the operation_log table, either directly through logOperation or as an
 * audit-log target through write; both paths share one insert, which stamps the current time and
 * leaves the connection open for its caller.
 */
package com.lorlator.log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Writes the operation log: who launched which operation, with which parameters, from where; as the audit log's
 * target, each entry under the logger's name, its action, key and message.
 */
public class OperationLogger implements LogTarget {

    /**
     * Read only by isEnabled.
     */
    private final boolean enabled;

    public OperationLogger(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void logOperation(Connection connection, String userId, TransactionType transactionType, OperationType operationType, String operation, String parameters,
            String remoteAddress) throws SQLException {
        insert(connection, userId, transactionType, operationType.name(), operation, parameters, remoteAddress);
    }

    /**
     * Maps audit fields onto columns: the scope goes to user_id, the action to operation_type, the
     * key to operation, the message to parameters, and the remote address is left null. A
     * SQLException is rethrown unchecked, as the interface declares none.
     */
    @Override
    public void write(Connection connection, String scope, String action, TransactionType type, String key, String message) {
        try {
            insert(connection, scope, type, action, key, message, null);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The transaction type must be non-null, since its enum name is what gets stored; for example
     * TX is stored as the text TX.
     */
    private static void insert(Connection connection, String userId, TransactionType transactionType, String operationType, String operation, String parameters,
            String remoteAddress) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(
                "INSERT INTO operation_log (user_id, transaction_type, operation_type, operation, parameters, remote_address, logged_at) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
            statement.setString(1, userId);
            statement.setString(2, transactionType.name());
            statement.setString(3, operationType);
            statement.setString(4, operation);
            statement.setString(5, parameters);
            statement.setString(6, remoteAddress);
            statement.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
            statement.executeUpdate();
        }
    }
}
