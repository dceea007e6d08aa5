package com.lorlator.log;

import java.sql.Connection;

/**
 * Where audit log entries are written.
 */
public interface LogTarget {
  /**
   * @param scope the name of the logger that writes the entry
   * @param action what was done: create, insert, update, delete or action
   */
  void write(Connection connection, String scope, String action, TransactionType type, String key, String message);
}
