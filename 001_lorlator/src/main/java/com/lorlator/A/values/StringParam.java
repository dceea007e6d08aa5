/*
 * Binds one string, possibly null, to a prepared-statement parameter; a null value is bound as SQL
 * NULL typed VARCHAR instead of going through setString.
 */
package com.lorlator.A.values;

import com.lorlator.clock.NullableParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class StringParam extends NullableParam {

  private final String value;

  public StringParam(String value) {
    this.value = value;
  }

  @Override
  public void setValue(PreparedStatement stmt, int index) throws SQLException {
    if (value == null) {
      stmt.setNull(index, Types.VARCHAR);
    } else {
      stmt.setString(index, value);
    }
  }

  @Override
  public String toString() {
    // String.valueOf turns a null value into the text "null".
    return String.valueOf(value);
  }
}
