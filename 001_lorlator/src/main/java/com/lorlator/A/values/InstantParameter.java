/*
 * Binds a Joda Instant as a java.sql.Timestamp built from its epoch milliseconds, or SQL NULL
 * typed TIMESTAMP when the instant is null; toString then prints "null".
 */
package com.lorlator.A.values;

import com.lorlator.clock.NullableParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.joda.time.Instant;

public class InstantParameter extends NullableParam {

  private final Instant value;

  public InstantParameter(Instant value) {
    this.value = value;
  }

  @Override
  public void setValue(PreparedStatement stmt, int index) throws SQLException {
    if (value == null) {
      stmt.setNull(index, Types.TIMESTAMP);
    } else {
      stmt.setTimestamp(index, new Timestamp(value.getMillis()));
    }
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
