/*
 * Binds a primitive long through setLong, so it never binds SQL NULL, and toString returns the
 * decimal text, such as "42" for 42.
 */
package com.lorlator.A.values;

import com.lorlator.clock.NullableParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class LongParameter extends NullableParam {

  private final long value;

  public LongParameter(long value) {
    this.value = value;
  }

  @Override
  public void setValue(PreparedStatement stmt, int index) throws SQLException {
    stmt.setLong(index, value);
  }

  @Override
  public String toString() {
    return Long.toString(value);
  }
}
