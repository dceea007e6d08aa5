/*
 * Wraps a primitive double as a statement parameter. It binds itself with setDouble at the ordinal
 * it is given, and prints as Java's decimal text for the value.
 */
package com.lorlator.A.values;

import com.lorlator.clock.NullableParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DoubleParameter extends NullableParam {

  private final double value;
  
  public DoubleParameter(double value) {
    this.value = value;    
  }
  
  @Override
  public final void setValue(PreparedStatement prep, int ord) throws SQLException {
    prep.setDouble(ord, value);
  }
  
  @Override
  public final String toString() {
    return Double.toString(value);
  }
}
