package com.lorlator.log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Writes the operation log: who launched which operation, with which parameters, from where.
 */
public class OperationLogger {

    private final boolean enabled;

    public OperationLogger(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void logOperation(Connection connection, String userId, TransactionType transactionType, OperationType operationType, String operation, String parameters,
            String remoteAddress) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(
                "INSERT INTO operation_log (user_id, transaction_type, operation_type, operation, parameters, remote_address, logged_at) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
            statement.setString(1, userId);
            statement.setString(2, transactionType.name());
            statement.setString(3, operationType.name());
            statement.setString(4, operation);
            statement.setString(5, parameters);
            statement.setString(6, remoteAddress);
            statement.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
            statement.executeUpdate();
        }
    }
}
