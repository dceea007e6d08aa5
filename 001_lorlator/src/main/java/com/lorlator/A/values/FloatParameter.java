/*
 * Binds a float to a prepared-statement placeholder through setFloat, so it never binds SQL NULL;
 * toString gives Float.toString text, such as "1.5".
 */
package com.lorlator.A.values;

import com.lorlator.clock.NullableParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class FloatParameter extends NullableParam {

  private final float value;

  public FloatParameter(float value) {
    this.value = value;
  }

  @Override
  public void setValue(PreparedStatement stmt, int index) throws SQLException {
    stmt.setFloat(index, value);
  }

  @Override
  public String toString() {
    return Float.toString(value);
  }
}
