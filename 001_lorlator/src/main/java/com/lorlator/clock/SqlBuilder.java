package com.lorlator.clock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds an SQL statement piece by piece together with the parameters of its placeholders, in order.
 */
public class SqlBuilder {

  private final StringBuilder sql = new StringBuilder();
  private final List<NullableParam> params = new ArrayList<>();

  public SqlBuilder() {
  }

  /** Appends the count of placeholders ("?"), joined by the separator. */
  public static void appendPlaceholders(StringBuilder sql, String separator, int count) {
    for (int i = 0; i < count; i++) {
      sql.append(i == 0 ? "" : separator).append('?');
    }
  }

  public SqlBuilder(String sql, NullableParam... params) {
    this(sql);
    addParams(params);
  }

  /** The statement, run with {@code execute(label, connection)}. */
  public BooleanQuery toStatement() {
    return build();
  }

  /** The query under the label. */
  public BooleanQuery toQuery(String label) {
    return build(label);
  }

  public SqlBuilder(String sql) {
    this.sql.append(sql);
  }

  /** Appends SQL text. */
  public SqlBuilder append(CharSequence text) {
    sql.append(text);
    return this;
  }

  /** Appends another builder's SQL and parameters. */
  public SqlBuilder append(SqlBuilder other) {
    sql.append(other.sql);
    params.addAll(other.params);
    return this;
  }

  public SqlBuilder appendSql(SqlBuilder other) {
    return append(other);
  }

  public SqlBuilder appendBuilder(SqlBuilder other) {
    return append(other);
  }

  public SqlBuilder appendCondition(SqlBuilder condition) {
    return append(condition);
  }

  /** Adds parameters for placeholders already in the text. */
  public SqlBuilder addParams(NullableParam... values) {
    params.addAll(Arrays.asList(values));
    return this;
  }

  public SqlBuilder add(SqlBuilder other) {
    return append(other);
  }

  /** Appends another query's SQL and parameters. */
  public SqlBuilder appendQuery(BooleanQuery query) {
    sql.append(query.getSql());
    params.addAll(Arrays.asList(query.getParams()));
    return this;
  }

  /** Appends SQL text with the parameters of its placeholders. */
  public SqlBuilder appendParams(String text, NullableParam... values) {
    return append(text).addParams(values);
  }

  public SqlBuilder appendWithParams(String text, NullableParam... values) {
    return appendParams(text, values);
  }

  public SqlBuilder with(String text, NullableParam... values) {
    return appendParams(text, values);
  }

  /** Appends SQL text with one placeholder for the text value. */
  public SqlBuilder appendParam(String text, String value) {
    return appendParams(text, BooleanQuery.toParam(value));
  }

  /** Appends " WHERE " (" AND " after the first) and the condition, with the parameters of its placeholders. */
  public SqlBuilder where(String condition, NullableParam... values) {
    return conjunction().append(condition).addParams(values);
  }

  private boolean conditioned;

  private String label;

  /** Appends " WHERE " (" AND " after the first) and the condition, whose one placeholder takes the text value. */
  public SqlBuilder where(String condition, String value) {
    return where(condition, BooleanQuery.toParam(value));
  }

  /** Names the statement for {@link #execute(java.sql.Connection)}. */
  public SqlBuilder label(String label) {
    this.label = label;
    return this;
  }

  /** Runs the statement under its label; the number of rows changed. */
  public int execute(java.sql.Connection connection) {
    return label == null ? build().execute(connection) : build(label).execute(connection);
  }

  /** Appends the statement's text. */
  public SqlBuilder statement(CharSequence text) {
    return append(text);
  }

  /** Appends " SET column = ?" with the parameter. */
  public SqlBuilder set(String column, NullableParam... values) {
    return append(" SET ").append(column).append(" = ?").addParams(values);
  }

  /** Appends " WHERE " (" AND " after the first) and "column = ?" for the value. */
  public SqlBuilder whereEquals(String column, String value) {
    return conjunction().appendParam(column + " = ?", value);
  }

  /** Appends " WHERE " (" AND " after the first) and the condition with its parameters. */
  public SqlBuilder where(SqlBuilder condition) {
    return conjunction().append(condition);
  }

  private SqlBuilder conjunction() {
    append(conditioned ? " AND " : " WHERE ");
    conditioned = true;
    return this;
  }

  /** Appends text that follows the conditions (ordering, grouping). */
  public SqlBuilder suffix(String text) {
    return append(text);
  }

  /** Runs the statement and maps every row. */
  public <T> List<T> list(java.sql.Connection connection, RowMapper<T> mapper) {
    return build().list(connection, mapper);
  }

  /** Appends a condition text. */
  public SqlBuilder matching(CharSequence condition) {
    return append(condition);
  }

  public SqlBuilder and() {
    return append(" AND ");
  }

  public SqlBuilder or() {
    return append(" OR ");
  }

  /** Appends a condition whose text holds one placeholder, for the value (text, number or point in time). */
  public SqlBuilder condition(String text, Object value) {
    return appendParams(text, BooleanQuery.toParam(value));
  }

  /** "expression LIKE ?" for the pattern. */
  public SqlBuilder like(String expression, String pattern) {
    return appendParams(expression + " LIKE ?", BooleanQuery.toParam(pattern));
  }

  /** "column IN (?, ...)", see {@link BooleanQuery#inCondition(String, java.util.Collection)}. */
  public SqlBuilder in(String column, java.util.Collection<?> values) {
    return append(BooleanQuery.inCondition(column, values));
  }

  public SqlBuilder isNull(String expression) {
    return append(expression + " IS NULL");
  }

  /** The statement as a query that runs under the label. */
  public BooleanQuery withName(String label) {
    return new BooleanQuery(label, sql.toString(), params.toArray(new NullableParam[0]));
  }

  public BooleanQuery build() {
    return withName(getClass().getSimpleName());
  }

  public BooleanQuery end(String label) {
    return withName(label);
  }

  public BooleanQuery build(String label) {
    return withName(label);
  }

  @Override
  public String toString() {
    return sql.toString();
  }
}
