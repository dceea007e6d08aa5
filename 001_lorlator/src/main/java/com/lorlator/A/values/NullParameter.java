/*
 * Holds no value, only the java.sql.Types code handed to setNull so the placeholder gets a type;
 * toString ignores that code and always returns "null".
 */
package com.lorlator.A.values;

import com.lorlator.clock.NullableParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Binds SQL NULL of the given {@link java.sql.Types} type.
 */
public class NullParameter extends NullableParam {

  private final int sqlType;

  public NullParameter(int sqlType) {
    this.sqlType = sqlType;
  }

  @Override
  public void setValue(PreparedStatement stmt, int index) throws SQLException {
    stmt.setNull(index, sqlType);
  }

  @Override
  public String toString() {
    return "null";
  }
}
