/*
 * Binds a date, possibly null, to a prepared-statement parameter as an SQL timestamp; a null date
 * is bound as SQL NULL typed TIMESTAMP.
 */
package com.lorlator.A.values;

import com.lorlator.clock.NullableParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public class TimestampParam extends NullableParam {

  private final Timestamp value;

  public TimestampParam(Date value) {
    // A Timestamp is kept as the same object, with its nanoseconds; any other Date is rebuilt from
    // its getTime() milliseconds.
    this.value = value == null ? null
        : value instanceof Timestamp ? (Timestamp) value : new Timestamp(value.getTime());
  }

  public static TimestampParam now() {
    return new TimestampParam(new Timestamp(System.currentTimeMillis()));
  }

  @Override
  public void setValue(PreparedStatement stmt, int index) throws SQLException {
    if (value == null) {
      stmt.setNull(index, Types.TIMESTAMP);
    } else {
      stmt.setTimestamp(index, value);
    }
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
