package com.lorlator.clock;

import com.lorlator.A.values.IntegerParameter;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.ResultSetExtractor;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * An SQL query with its parameters and the label it runs under; also makes the builders and conditions that
 * queries are built from.
 */
public class BooleanQuery {

  private final String label;
  private final String sql;
  private final NullableParam[] params;

  public BooleanQuery(String label, String sql, NullableParam... params) {
    this.label = label;
    this.sql = sql;
    this.params = params;
  }

  /** A query that runs under the label "BooleanQuery". */
  public BooleanQuery(String sql, NullableParam... params) {
    this(BooleanQuery.class.getSimpleName(), sql, params);
  }

  public static SqlBuilder newBuilder() {
    return new SqlBuilder();
  }

  public static SqlBuilder create() {
    return newBuilder();
  }

  public static SqlBuilder builder() {
    return newBuilder();
  }

  /** "column IN (?, ...)" with one parameter per value; a condition that nothing meets when there are none. */
  public static SqlBuilder inCondition(String column, Collection<?> values) {
    if (values.isEmpty()) {
      return new SqlBuilder("1 = 0");
    }
    final SqlBuilder condition = new SqlBuilder(column).append(" IN (");
    String separator = "";
    for (Object value : values) {
      condition.append(separator).append("?").addParams(toParam(value));
      separator = ", ";
    }
    return condition.append(")");
  }

  /** The parameter of a value: text, whole number or point in time; other values as their text. */
  static NullableParam toParam(Object value) {
    if (value instanceof NullableParam) {
      return (NullableParam) value;
    } else if (value instanceof Integer) {
      return new IntegerParameter((Integer) value);
    } else if (value instanceof java.util.Date) {
      return new TimestampParam((java.util.Date) value);
    }
    return new StringParam(value == null ? null : value.toString());
  }

  public static SqlBuilder in(String column, Collection<?> values) {
    return inCondition(column, values);
  }

  public static SqlBuilder inList(String column, Collection<?> values) {
    return inCondition(column, values);
  }

  public String getSql() {
    return sql;
  }

  public NullableParam[] getParams() {
    return params.clone();
  }

  /** Callers name {@link #getSql()} so too. */
  public String getCondition() {
    return getSql();
  }

  /** Callers name {@link #getParams()} so too. */
  public NullableParam[] getParameters() {
    return getParams();
  }

  /** Reads the whole result through the extractor. */
  public <T> T run(Connection connection, ResultSetExtractor<T> extractor) {
    return QueryRunner.query(label, connection, sql, extractor, params);
  }

  public <T> T fetch(Connection connection, ResultSetExtractor<T> extractor) {
    return run(connection, extractor);
  }

  public <T> T evaluate(Connection connection, ResultSetExtractor<T> extractor) {
    return run(connection, extractor);
  }

  public <T> T query(Connection connection, ResultSetExtractor<T> extractor) {
    return run(connection, extractor);
  }

  /** Hands each row to the processor. */
  public void execute(Connection connection, RowProcessor processor) {
    QueryRunner.queryEach(label, connection, sql, processor, params);
  }

  /** Every row mapped. */
  public <T> com.google.common.collect.ImmutableList<T> list(Connection connection, RowMapper<T> mapper) {
    return com.google.common.collect.ImmutableList.copyOf(QueryRunner.queryList(label, connection, sql, mapper, params));
  }

  /** Every row mapped, the query running under the given label. */
  public <T> List<T> list(String label, Connection connection, RowMapper<T> mapper) {
    return QueryRunner.queryList(label, connection, sql, mapper, params);
  }

  /** The first row mapped, or null; the query running under the given label. */
  public <T> T selectOne(String label, Connection connection, RowMapper<T> mapper) {
    return QueryRunner.queryOne(label, connection, sql, mapper, params);
  }

  /** Hands each row to the processor; the query running under the given label. */
  public void forEachRow(String label, Connection connection, RowProcessor processor) {
    QueryRunner.queryEach(label, connection, sql, processor, params);
  }

  /** Runs the statement as an update; the number of rows changed. */
  public int executeUpdate(Connection connection) {
    return execute(connection);
  }

  /** Runs the statement as an update; the number of rows changed. */
  public int execute(Connection connection) {
    return QueryRunner.executeUpdate(label, connection, sql, params);
  }

  /** Runs the statement under the given label; the number of rows changed. */
  public int execute(String label, Connection connection) {
    return QueryRunner.executeUpdate(label, connection, sql, params);
  }

  @Override
  public String toString() {
    return label + ": " + sql + " " + Arrays.toString(params);
  }

  /** Runs the query under the label given, handing the result set to the extractor. */
  public <T> T queryFirst(String label, Connection connection, ResultSetExtractor<T> extractor) {
    return QueryRunner.queryFirst(label, connection, sql, extractor, params);
  }
}
