package com.lorlator.A.values;

/**
 * Extractors that answer a query with true or false.
 */
public final class ParamConstants {

  /** True when the query returns a row. */
  public static final ResultSetExtractor<Boolean> EXISTS = rs -> rs.next();

  public static final ResultSetExtractor<Boolean> BOOLEAN = EXISTS;

  public static final ResultSetExtractor<Boolean> DEFAULT = EXISTS;

  /** True when the first column of the first row is true; false without a row. */
  public static final ResultSetExtractor<Boolean> BOOLEAN_VALUE = rs -> rs.next() && rs.getBoolean(1);

  /** True when the first column of the first row, a count, is above zero. */
  public static final ResultSetExtractor<Boolean> SCALAR = rs -> rs.next() && rs.getLong(1) > 0;

  private ParamConstants() {
  }
}
