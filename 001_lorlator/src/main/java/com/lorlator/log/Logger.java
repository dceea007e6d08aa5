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

  /** Logs an action on the object with the key. */
  default void log(Connection connection, TransactionType type, String key) {
    logAction(connection, type, key, null);
  }

  /** The user the logger writes for (its name); null for a logger that writes nothing. */
  String getUser();
}
