package com.lorlator.A.values;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Binds all parameters of a prepared statement.
 */
public interface ParameterSetter {
  void setParameters(PreparedStatement stmt) throws SQLException;
}
