/*
 * Runs parameterised SQL over a connection the caller owns and returns a mapped list, a first row
 * or null, an extractor's value, a row count or a batch total. Most public methods only delegate:
 * queries go to extract, with first and each built on it as adapted extractors, and updates go to
 * executeUpdate or executeBatch. Each path prepares a statement, binds parameters through bind,
 * runs it, and closes the result set and statement in try-with-resources while leaving the
 * connection open. The class keeps no state, so calls share only the connection passed in, and
 * each SQLException leaves as an IllegalStateException built by failure.
 */
package com.lorlator.A.values;

import com.lorlator.clock.NullableParam;
import com.lorlator.clock.RowMapper;
import com.lorlator.clock.RowProcessor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Runs SQL over JDBC: binds the parameters in order (1..n), reads the result through a mapper, extractor or
 * row processor, and turns an SQLException into an unchecked exception that names the query's label.
 * Callers name the same few operations differently; each name delegates to one implementation:
 * <ul>
 * <li>all rows mapped: query, queryForList, queryList, queryAll, queryForRows, queryWithList, run;</li>
 * <li>the first row mapped, or null: queryOne, queryForObject, querySingle, selectOne, selectValue, ...;</li>
 * <li>a whole-result extractor: query, queryBoolean, queryFirst, queryForValue, exists;</li>
 * <li>each row handed on: queryEach, run, execute;</li>
 * <li>updates: update, executeUpdate, executeUpdateWithParams, updateWithList, execute;</li>
 * <li>batches of parameter rows: executeBatch, batchUpdate.</li>
 * </ul>
 * A lambda given to query is a RowMapper or ResultSetExtractor (RowMapper is also an extractor of all rows);
 * a RowProcessor goes to queryEach, run or execute, since query could not tell it from a mapper.
 */
public final class QueryRunner {

  /**
   * Static methods only; no instances are made.
   */
  private QueryRunner() {
  }

  // --- whole result through an extractor

  public static <T> T query(String label, Connection connection, String sql, ResultSetExtractor<T> extractor,
      NullableParam... params) {
    // The extractor gets the result set before its first row and must finish reading before it
    // returns, because extract closes the set right afterwards; ParamConstants.EXISTS, for
    // example, calls next() once.
    return extract(label, connection, sql, extractor, params);
  }

  /** The same as {@link #query(String, Connection, String, ResultSetExtractor, NullableParam...)}, under the name the exam regrade calls. */
  public static <T> T run(String label, Connection connection, String sql, ResultSetExtractor<T> extractor,
      NullableParam... params) {
    // A RowMapper argument selects the run overload for mappers, the more specific type, rather
    // than this one; a RowProcessor selects the processor overload.
    return extract(label, connection, sql, extractor, params);
  }

  public static <T> T queryBoolean(String label, Connection connection, String sql, ResultSetExtractor<T> extractor,
      NullableParam... params) {
    // The result type is whatever the extractor yields; it is a Boolean only when the extractor,
    // such as one from ParamConstants, produces one.
    return extract(label, connection, sql, extractor, params);
  }

  public static <T> T queryFirst(String label, Connection connection, String sql, ResultSetExtractor<T> extractor,
      NullableParam... params) {
    return extract(label, connection, sql, extractor, params);
  }

  public static <T> T queryForValue(String label, Connection connection, String sql,
      ResultSetExtractor<T> extractor, NullableParam... params) {
    return extract(label, connection, sql, extractor, params);
  }

  public static <T> T exists(String label, Connection connection, String sql, ResultSetExtractor<T> extractor,
      NullableParam... params) {
    // Returns the extractor's result unchanged; existence is tested only if the extractor does so,
    // as ParamConstants.EXISTS does.
    return extract(label, connection, sql, extractor, params);
  }

  // --- all rows

  public static <T> List<T> query(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    // The mapper itself is passed as the extractor, so the list comes from its own extractData
    // over the whole result, including what it returns for no rows.
    return extract(label, connection, sql, mapper, params);
  }

  public static <T> List<T> queryForList(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    return extract(label, connection, sql, mapper, params);
  }

  public static <T> List<T> queryList(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    return extract(label, connection, sql, mapper, params);
  }

  public static <T> List<T> queryAll(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    return extract(label, connection, sql, mapper, params);
  }

  public static <T> List<T> queryForRows(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    return extract(label, connection, sql, mapper, params);
  }

  public static <T> List<T> run(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    return extract(label, connection, sql, mapper, params);
  }

  /** Runs the SQL with the values bound in order (1..n) as strings; the SQL also labels it. */
  public static <T> List<T> run(String sql, Connection connection, java.util.Collection<String> values,
      RowMapper<T> mapper) {
    // The array is sized from the collection, and its iteration order is the binding order: for
    // values ["a", "b"], "a" goes to placeholder 1 and "b" to 2.
    final NullableParam[] params = new NullableParam[values.size()];
    int i = 0;
    for (String value : values) {
      params[i++] = new StringParam(value);
    }
    // The SQL text is also the label, so a failure message starts with the whole statement.
    return extract(sql, connection, sql, mapper, params);
  }

  public static <T> List<T> queryWithList(String label, Connection connection, String sql, RowMapper<T> mapper,
      Iterable<? extends NullableParam> params) {
    // toArray copies the iterable in iteration order, and a null iterable binds nothing.
    return extract(label, connection, sql, mapper, toArray(params));
  }

  /** As {@code query}, with the parameters bound by the setter. */
  public static <T> T query(String label, Connection connection, String sql, ParameterSetter setter,
      ResultSetExtractor<T> extractor) {
    // The setter binds every placeholder itself, since bind is not used here; an SQLException
    // thrown by the setter is labelled like one thrown by execution.
    try (PreparedStatement stmt = connection.prepareStatement(sql)) {
      setter.setParameters(stmt);
      try (ResultSet rs = stmt.executeQuery()) {
        return extractor.extractData(rs);
      }
    } catch (SQLException e) {
      throw failure(label, e);
    }
  }

  /** As {@code query}, with the parameters in a list (each a {@link NullableParam}). */
  public static <T> T query(String label, Connection connection, String sql, ResultSetExtractor<T> extractor,
      List<?> params) {
    // Each list element is cast before the statement is prepared, so an element of another type
    // fails with ClassCastException, not with the labelled IllegalStateException.
    return extract(label, connection, sql, extractor, toParams(params));
  }

  /** As {@code queryForList}, with the parameters in a list (each a {@link NullableParam}). */
  public static <T> List<T> queryForList(String label, Connection connection, String sql, RowMapper<T> mapper,
      List<?> params) {
    return extract(label, connection, sql, mapper, toParams(params));
  }

  /** As {@code queryList}, with the parameters in a list (each a {@link NullableParam}). */
  public static <T> List<T> queryList(String label, Connection connection, String sql, RowMapper<T> mapper,
      List<?> params) {
    return extract(label, connection, sql, mapper, toParams(params));
  }

  /**
   * Copies by index, so list order is binding order; the list must not be null, since its size is
   * read first.
   */
  private static NullableParam[] toParams(List<?> params) {
    final NullableParam[] array = new NullableParam[params.size()];
    for (int i = 0; i < array.length; i++) {
      array[i] = (NullableParam) params.get(i);
    }
    return array;
  }

  // --- first row, or null when there is none

  public static <T> T queryOne(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    // Returns null both when there is no row and when the mapper maps the first row to null, so
    // the result alone cannot tell these apart; rows after the first are never read.
    return first(label, connection, sql, mapper, params);
  }

  public static <T> T queryForObject(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    return first(label, connection, sql, mapper, params);
  }

  public static <T> T querySingle(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    return first(label, connection, sql, mapper, params);
  }

  public static <T> T selectOne(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    return first(label, connection, sql, mapper, params);
  }

  public static <T> T selectValue(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    return first(label, connection, sql, mapper, params);
  }

  public static <T> T selectValueWithParams(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    return first(label, connection, sql, mapper, params);
  }

  public static <T> T queryScalar(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    return first(label, connection, sql, mapper, params);
  }

  public static <T> T queryForValue(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    // Overloads the extractor form of queryForValue: a RowMapper argument picks this one, which
    // maps only the first row, while an extractor returns whatever it builds.
    return first(label, connection, sql, mapper, params);
  }

  public static <T> T queryString(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    return first(label, connection, sql, mapper, params);
  }

  public static <T> T queryForString(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    return first(label, connection, sql, mapper, params);
  }

  public static <T> T queryInteger(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    return first(label, connection, sql, mapper, params);
  }

  public static <T> T queryForLong(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    return first(label, connection, sql, mapper, params);
  }

  public static <T> T lookupValue(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    return first(label, connection, sql, mapper, params);
  }

  public static <T> T queryFirst(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    return first(label, connection, sql, mapper, params);
  }

  public static <T> T queryBoolean(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam... params) {
    // With a RowMapper, this returns the first row mapped or null; the extractor overload of
    // queryBoolean instead returns the extractor's own result.
    return first(label, connection, sql, mapper, params);
  }

  // --- each row handed to a processor

  public static void queryEach(String label, Connection connection, String sql, RowProcessor processor,
      NullableParam... params) {
    // The processor is called once per row, in result order, with the cursor on that row; it must
    // read during the call, as the set is closed afterwards.
    each(label, connection, sql, processor, params);
  }

  public static void query(String label, Connection connection, String sql, RowProcessor processor,
      List<?> params) {
    // The List parameter type sets this apart from the varargs query overloads; elements go
    // through toParams, so each must be a NullableParam.
    each(label, connection, sql, processor, toParams(params));
  }

  public static void run(String label, Connection connection, String sql, RowProcessor processor,
      NullableParam... params) {
    each(label, connection, sql, processor, params);
  }

  public static void execute(String label, Connection connection, String sql, RowProcessor processor,
      NullableParam... params) {
    // With a processor, execute runs a query; the execute overload without one runs an update and
    // returns its row count.
    each(label, connection, sql, processor, params);
  }

  // --- updates; the number of rows changed

  public static int update(String label, Connection connection, String sql, NullableParam... params) {
    return executeUpdate(label, connection, sql, params);
  }

  public static int execute(String label, Connection connection, String sql, NullableParam... params) {
    return executeUpdate(label, connection, sql, params);
  }

  public static int executeUpdateWithParams(String label, Connection connection, String sql,
      NullableParam... params) {
    return executeUpdate(label, connection, sql, params);
  }

  public static int updateWithList(String label, Connection connection, String sql,
      Iterable<? extends NullableParam> params) {
    return executeUpdate(label, connection, sql, toArray(params));
  }

  public static int executeUpdate(String label, Connection connection, String sql, NullableParam... params) {
    try (PreparedStatement stmt = connection.prepareStatement(sql)) {
      bind(stmt, params);
      // JDBC returns the number of rows changed, and 0 for a statement such as DDL that returns
      // nothing.
      return stmt.executeUpdate();
    } catch (SQLException e) {
      throw failure(label, e);
    }
  }

  // --- batches: one parameter row per execution

  public static int batchUpdate(String label, Connection connection, String sql,
      Iterable<? extends NullableParam[]> rows) {
    return executeBatch(label, connection, sql, rows);
  }

  public static int executeBatch(String label, Connection connection, String sql,
      Iterable<? extends NullableParam[]> rows) {
    try (PreparedStatement stmt = connection.prepareStatement(sql)) {
      // Records whether any row was added, so an empty iterable runs no batch and the method
      // returns 0.
      boolean any = false;
      for (NullableParam[] row : rows) {
        // Each row binds from placeholder 1 again on the same statement, and addBatch records that
        // row's values before the next row is bound.
        bind(stmt, row);
        stmt.addBatch();
        any = true;
      }
      int total = 0;
      if (any) {
        // Only positive counts are summed, because JDBC reports SUCCESS_NO_INFO (-2) and
        // EXECUTE_FAILED (-3) as negatives: counts [1, -2, 3] give a total of 4.
        for (int n : stmt.executeBatch()) {
          if (n > 0) {
            total += n;
          }
        }
      }
      return total;
    } catch (SQLException e) {
      // A failing batch raises BatchUpdateException, an SQLException, so it is labelled here too;
      // this method itself rolls nothing back.
      throw failure(label, e);
    }
  }

  // --- the implementations

  private static <T> T extract(String label, Connection connection, String sql, ResultSetExtractor<T> extractor,
      NullableParam[] params) {
    // The result set closes before the statement, and both close even when the extractor throws;
    // the connection is not closed, so its lifetime and transaction stay with the caller.
    try (PreparedStatement stmt = connection.prepareStatement(sql)) {
      bind(stmt, params);
      try (ResultSet rs = stmt.executeQuery()) {
        // Only SQLException is relabelled; a RuntimeException from the extractor passes through
        // unchanged.
        return extractor.extractData(rs);
      }
    } catch (SQLException e) {
      throw failure(label, e);
    }
  }

  private static <T> T first(String label, Connection connection, String sql, RowMapper<T> mapper,
      NullableParam[] params) {
    // Calls next() once: if a row is there the mapper maps it, otherwise the result is null and
    // the mapper is not called.
    return extract(label, connection, sql, rs -> rs.next() ? mapper.mapRow(rs) : null, params);
  }

  private static void each(String label, Connection connection, String sql, RowProcessor processor,
      NullableParam[] params) {
    // Returns null only because extract needs a value; the work is the per-row callback.
    extract(label, connection, sql, rs -> {
      while (rs.next()) {
        processor.processRow(rs);
      }
      return null;
    }, params);
  }

  private static void bind(PreparedStatement stmt, NullableParam[] params) throws SQLException {
    // A null array, as from an explicit (NullableParam[]) null, binds nothing, which is the same
    // as calling with no varargs and getting an empty array.
    if (params == null) {
      return;
    }
    // JDBC placeholders count from 1, so element i binds placeholder i + 1; for params [a, b], a
    // goes to 1 and b to 2, and each parameter chooses its own setter call.
    int ord = 1;
    for (NullableParam p : params) {
      p.setValue(stmt, ord++);
    }
  }

  private static NullableParam[] toArray(Iterable<? extends NullableParam> params) {
    final java.util.List<NullableParam> list = new java.util.ArrayList<>();
    if (params != null) {
      for (NullableParam p : params) {
        list.add(p);
      }
    }
    // An empty list yields a zero-length array, which bind treats like no parameters.
    return list.toArray(new NullableParam[0]);
  }

  private static RuntimeException failure(String label, SQLException e) {
    // The driver's message follows the label: label "loadUser" with message "timeout" becomes
    // "loadUser: timeout". The SQLException stays as the cause, keeping its SQL state and error
    // code.
    return new IllegalStateException(label + ": " + e.getMessage(), e);
  }
}
