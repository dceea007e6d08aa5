/*
 * Binds a primitive int through setInt, so it never binds SQL NULL; IntegerParameter covers a null
 * value. toString gives the decimal text.
 */
package com.lorlator.A.values;

import com.lorlator.clock.NullableParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class IntParam extends NullableParam {

  private final int value;

  public IntParam(int value) {
    this.value = value;
  }

  @Override
  public void setValue(PreparedStatement stmt, int index) throws SQLException {
    stmt.setInt(index, value);
  }

  @Override
  public String toString() {
    return Integer.toString(value);
  }
}
