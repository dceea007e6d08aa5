/*
 * Tags every entry with a fixed action word (action, insert, update, delete or create) and the
 * logger's name, and sends it to the target only while logging is enabled. The Auditable overloads
 * take type and key from the object and send no message.
 */
package com.lorlator.log;

import java.sql.Connection;

/**
 * Writes each entry to its target under the logger's name, while logging is enabled
 * ({@link LoggerFactory#isEnabled()}).
 */
final class ScopedLogger implements Logger {

  private final LogTarget target;
  private final String name;

  ScopedLogger(LogTarget target, String name) {
    this.target = target;
    this.name = name;
  }

  /**
   * The enabled flag is checked on every call, not at construction, so switching logging off stops
   * the writes of loggers already made.
   */
  private void write(Connection connection, String action, TransactionType type, String key, String message) {
    if (LoggerFactory.isEnabled()) {
      target.write(connection, name, action, type, key, message);
    }
  }

  @Override
  public void logAction(Connection connection, TransactionType type, String key, String message) {
    write(connection, "action", type, key, message);
  }

  @Override
  public void logInsert(Connection connection, TransactionType type, String key, String message) {
    write(connection, "insert", type, key, message);
  }

  @Override
  public void logUpdate(Connection connection, TransactionType type, String key, String message) {
    write(connection, "update", type, key, message);
  }

  @Override
  public void logDelete(Connection connection, TransactionType type, String key, String message) {
    write(connection, "delete", type, key, message);
  }

  @Override
  public void logCreate(Connection connection, Auditable object) {
    write(connection, "create", object.getTransactionType(), object.getIdentifier(), null);
  }

  @Override
  public void logUpdate(Connection connection, Auditable object) {
    write(connection, "update", object.getTransactionType(), object.getIdentifier(), null);
  }

  @Override
  public void logDelete(Connection connection, Auditable object) {
    write(connection, "delete", object.getTransactionType(), object.getIdentifier(), null);
  }

  /**
   * The name is the scope passed to the target; with OperationLogger as the target it lands in the
   * user_id column.
   */
  @Override
  public String getUser() {
    return name;
  }
}
