/*
 * Static helpers that read one column of the row the result set is positioned on, so the caller
 * must call next() first. For primitives, JDBC returns 0 or false on SQL NULL, so the numeric
 * readers check wasNull to apply their default. The timestamp readers test for null instead.
 * Several string methods make the same call.
 */
package com.lorlator.clock;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Reads typed values from the current row of a result set, with defaults for SQL NULL.
 */
public final class ResultReader {

  private ResultReader() {
  }

  public static String getString(ResultSet rs, String column) throws SQLException {
    return rs.getString(column);
  }

  public static String getString(ResultSet rs, int index) throws SQLException {
    return rs.getString(index);
  }

  public static String getStringAt(ResultSet rs, int index) throws SQLException {
    return rs.getString(index);
  }

  public static String readString(ResultSet rs, int index) throws SQLException {
    return rs.getString(index);
  }

  /** A flag column; false for SQL NULL. */
  public static boolean getBoolean(ResultSet rs, int index) throws SQLException {
    // JDBC gives false for SQL NULL, so a NULL flag cannot be told apart from a stored false.
    return rs.getBoolean(index);
  }

  public static int getInt(ResultSet rs, String column, int defaultValue) throws SQLException {
    final int value = rs.getInt(column);
    // wasNull describes only the column read last, so it must come straight after getInt. With
    // default -1, a NULL column gives -1, while a stored 0 gives 0.
    return rs.wasNull() ? defaultValue : value;
  }

  public static double getDouble(ResultSet rs, int index, double defaultValue) throws SQLException {
    // Same pattern as getInt: a NULL column with default 1.5 yields 1.5 rather than 0.0.
    final double value = rs.getDouble(index);
    return rs.wasNull() ? defaultValue : value;
  }

  /**
   * Returns null for SQL NULL.
   */
  public static Timestamp getTimestamp(ResultSet rs, int index) throws SQLException {
    return rs.getTimestamp(index);
  }

  public static Timestamp getTimestamp(ResultSet rs, int index, Timestamp defaultValue) throws SQLException {
    // Timestamps are objects, so a null result marks SQL NULL directly and no wasNull call is
    // needed.
    final Timestamp value = rs.getTimestamp(index);
    return value == null ? defaultValue : value;
  }

  public static Timestamp getTimestamp(ResultSet rs, String column, Timestamp defaultValue) throws SQLException {
    final Timestamp value = rs.getTimestamp(column);
    return value == null ? defaultValue : value;
  }
}
