/*
 * Chooses a concrete parameter class for each Java type; each subclass binds its value to a
 * statement placeholder through setValue. For Long, Float and Double, null becomes a NullParameter
 * carrying the matching SQL type, so the NULL is bound with a type. String, Integer and Timestamp
 * values, null included, go straight to their own classes.
 */
package com.lorlator.clock;

import com.lorlator.A.values.FloatParameter;
import com.lorlator.A.values.IntegerParameter;
import com.lorlator.A.values.LongParameter;
import com.lorlator.A.values.NullParameter;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * A value bound to one placeholder of a prepared statement.
 */
public abstract class NullableParam {

  /**
   * The index is the JDBC placeholder position, which counts from 1.
   */
  public abstract void setValue(PreparedStatement stmt, int index) throws SQLException;

  /**
   * A bare null literal matches several of these overloads and does not compile; callers cast it,
   * as in of((Long) null).
   */
  public static NullableParam of(String value) {
    return new StringParam(value);
  }

  public static NullableParam of(Integer value) {
    return new IntegerParameter(value);
  }

  public static NullableParam of(Long value) {
    // For example, of((Long) null) gives NullParameter(Types.BIGINT), while of(5L) gives
    // LongParameter(5).
    return value == null ? new NullParameter(Types.BIGINT) : new LongParameter(value);
  }

  public static NullableParam of(Float value) {
    return value == null ? new NullParameter(Types.FLOAT) : new FloatParameter(value);
  }

  public static NullableParam of(Double value) {
    return value == null ? new NullParameter(Types.DOUBLE) : new com.lorlator.A.values.DoubleParameter(value);
  }

  public static NullableParam of(Timestamp value) {
    return new TimestampParam(value);
  }
}
