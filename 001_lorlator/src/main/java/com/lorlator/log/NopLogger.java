/*
 * Implements every Logger method as a no-op, so callers can log unconditionally; the inherited
 * default log method ends in logAction and thus also writes nothing.
 */
package com.lorlator.log;

import java.sql.Connection;

/**
 * A logger that writes nothing.
 */
final class NopLogger implements Logger {

  @Override
  public void logAction(Connection connection, TransactionType type, String key, String message) {
  }

  @Override
  public void logInsert(Connection connection, TransactionType type, String key, String message) {
  }

  @Override
  public void logUpdate(Connection connection, TransactionType type, String key, String message) {
  }

  @Override
  public void logDelete(Connection connection, TransactionType type, String key, String message) {
  }

  @Override
  public void logCreate(Connection connection, Auditable object) {
  }

  @Override
  public void logUpdate(Connection connection, Auditable object) {
  }

  @Override
  public void logDelete(Connection connection, Auditable object) {
  }

  /**
   * Null matches the Logger contract's value for a logger that writes nothing.
   */
  @Override
  public String getUser() {
    return null;
  }
}
