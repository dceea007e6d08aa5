/*
 * Binds a boxed Integer: a null value sends SQL NULL typed INTEGER, any other value is unboxed
 * into setInt. toString prints "null" for a null value.
 */
package com.lorlator.A.values;

import com.lorlator.clock.NullableParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class IntegerParameter extends NullableParam {

  private final Integer value;

  public IntegerParameter(Integer value) {
    this.value = value;
  }

  @Override
  public void setValue(PreparedStatement stmt, int index) throws SQLException {
    if (value == null) {
      stmt.setNull(index, Types.INTEGER);
    } else {
      stmt.setInt(index, value);
    }
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
