/*
 * Row mappers that each read the first column of the current row by position, two columns for the
 * pair, shared as constants so that queries can pass a ready mapper. The nullable variants read
 * the value and then check wasNull.
 */
package com.lorlator.clock;

import com.lorlator.util.Pair;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Reads the first column (two columns for {@link #STRING_PAIR}) of the current row as a typed value.
 */
public abstract class ColumnType<T> implements RowMapper<T> {

  /**
   * These four constants are separate instances of one string mapper class, so they read exactly
   * the same way.
   */
  public static final ColumnType<String> STRING = new StringColumn();
  public static final ColumnType<String> KEY = new StringColumn();
  public static final ColumnType<String> CODE = new StringColumn();
  public static final ColumnType<String> TEXT = new StringColumn();

  public static final ColumnType<Integer> INTEGER = new ColumnType<Integer>() {
    @Override
    public Integer mapRow(ResultSet rs) throws SQLException {
      // getInt gives 0 for SQL NULL, so wasNull tells a stored 0 from a missing value; for NULL
      // the result is null.
      final int value = rs.getInt(1);
      return rs.wasNull() ? null : value;
    }
  };

  /**
   * Unlike INTEGER, this returns 0 for a NULL column, as getInt does, because wasNull is not
   * checked.
   */
  public static final ColumnType<Integer> INT = new ColumnType<Integer>() {
    @Override
    public Integer mapRow(ResultSet rs) throws SQLException {
      return rs.getInt(1);
    }
  };

  public static final ColumnType<Long> LONG = new ColumnType<Long>() {
    @Override
    public Long mapRow(ResultSet rs) throws SQLException {
      final long value = rs.getLong(1);
      return rs.wasNull() ? null : value;
    }
  };

  public static final ColumnType<Boolean> BOOLEAN = new ColumnType<Boolean>() {
    @Override
    public Boolean mapRow(ResultSet rs) throws SQLException {
      final boolean value = rs.getBoolean(1);
      return rs.wasNull() ? null : value;
    }
  };

  public static final ColumnType<Timestamp> TIMESTAMP = new ColumnType<Timestamp>() {
    @Override
    public Timestamp mapRow(ResultSet rs) throws SQLException {
      return rs.getTimestamp(1);
    }
  };

  public static final ColumnType<Pair<String, String>> STRING_PAIR = new ColumnType<Pair<String, String>>() {
    @Override
    public Pair<String, String> mapRow(ResultSet rs) throws SQLException {
      // Reads columns 1 and 2, so the query must select at least two columns.
      return Pair.of(rs.getString(1), rs.getString(2));
    }
  };

  private static final class StringColumn extends ColumnType<String> {
    @Override
    public String mapRow(ResultSet rs) throws SQLException {
      return rs.getString(1);
    }
  }
}
