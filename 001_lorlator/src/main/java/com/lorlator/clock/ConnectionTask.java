package com.lorlator.clock;

import java.sql.Connection;

/**
 * A unit of work run with a database connection.
 */
public interface ConnectionTask<T> {
  T perform(Connection connection) throws Exception;
}
