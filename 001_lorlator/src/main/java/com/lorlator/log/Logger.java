package com.lorlator.log;

import java.sql.Connection;

/**
 * Writes audit log entries about changed objects.
 */
public interface Logger {
  void logAction(Connection connection, TransactionType type, String key, String message);

  void logInsert(Connection connection, TransactionType type, String key, String message);

  void logUpdate(Connection connection, TransactionType type, String key, String message);

  void logDelete(Connection connection, TransactionType type, String key, String message);

  void logCreate(Connection connection, Auditable object);

  void logUpdate(Connection connection, Auditable object);

  void logDelete(Connection connection, Auditable object);
}
