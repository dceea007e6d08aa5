/*
 * Exercises QueryRunner, the parameter classes and the built queries against an in-memory H2
 * database. The database holds one item table with a text code and an integer quantity. setUp
 * opens a connection and creates the table on it, tearDown closes that connection, and each test
 * fills the table itself.
 */
package com.lorlator.A.values;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorlator.clock.BooleanQuery;
import com.lorlator.clock.ColumnType;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.SqlBuilder;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class QueryRunnerTest {

  private Connection cnx;

  @Before
  public void setUp() throws Exception {
    cnx = DriverManager.getConnection("jdbc:h2:mem:queryrunner");
    QueryRunner.update("create", cnx, "CREATE TABLE item (code VARCHAR(10), qty INT)");
  }

  @After
  public void tearDown() throws Exception {
    // Closing the only connection drops the unnamed in-memory database's contents, so the next
    // test's CREATE TABLE starts from nothing.
    cnx.close();
  }

  @Test
  public void bindsParametersInOrderForUpdatesBatchesAndQueries() {
    assertEquals(1, QueryRunner.executeUpdate("insert", cnx, "INSERT INTO item VALUES (?, ?)",
        new StringParam("a"), new IntParam(1)));
    // The expected count is 2 for the two parameter arrays of one row each. The second array binds
    // a null quantity through IntegerParameter.
    assertEquals(2, QueryRunner.executeBatch("batch", cnx, "INSERT INTO item VALUES (?, ?)", Arrays.asList(
        new NullableParam[] {new StringParam("b"), new IntParam(2)},
        new NullableParam[] {new StringParam("c"), new IntegerParameter(null)})));

    // Row c has a null quantity, and a null never satisfies qty >= 1, so only a and b are listed,
    // in code order.
    final List<String> codes = QueryRunner.queryForList("list", cnx,
        "SELECT code FROM item WHERE qty >= ? ORDER BY code", ColumnType.STRING, new IntParam(1));
    assertEquals(Arrays.asList("a", "b"), codes);
    // A row whose column is null (c) and a row that does not exist (zz) both yield null, so
    // queryOne's result cannot tell the two apart.
    assertNull(QueryRunner.queryOne("one", cnx, "SELECT qty FROM item WHERE code = ?", ColumnType.INTEGER,
        new StringParam("c")));
    assertNull(QueryRunner.queryOne("none", cnx, "SELECT qty FROM item WHERE code = ?", ColumnType.INTEGER,
        new StringParam("zz")));
  }

  @Test
  public void builtQueryKeepsTextAndParametersInOrder() {
    QueryRunner.executeBatch("batch", cnx, "INSERT INTO item VALUES (?, ?)", Arrays.asList(
        new NullableParam[] {new StringParam("a"), new IntParam(1)},
        new NullableParam[] {new StringParam("b"), new IntParam(2)},
        new NullableParam[] {new StringParam("c"), new IntParam(3)}));
    // The builder keeps the SQL text and its bound values in step. qty >= 2 keeps b and c, and the
    // IN list keeps a and c, so only c, with quantity 3, passes both conditions.
    final SqlBuilder sql = BooleanQuery.newBuilder().append("SELECT code, qty FROM item WHERE ")
        .condition("qty >= ?", 2).and().appendCondition(BooleanQuery.inCondition("code", Arrays.asList("a", "c")));
    final ResultCollector rows = new ResultCollector();
    sql.withName("built").execute(cnx, rows);
    // The collected rows print as each code mapped to the list of its other column values.
    assertEquals("{c=[3]}", rows.getResult().toString());
    // An IN condition over an empty list still produces text that the database runs and that
    // matches no row, so the EXISTS check gives FALSE.
    assertEquals(Boolean.FALSE, new BooleanQuery("none", "SELECT 1 FROM item WHERE "
        + BooleanQuery.inCondition("code", Arrays.asList()).toString()).run(cnx, ParamConstants.EXISTS));
  }

  @Test
  public void doubleParameterBindsItsValue() {
    // The row mapper is a lambda reading the first column as a double. 1.25 doubled is exactly 2.5
    // in binary floating point, so the delta can be zero.
    final Double twice = QueryRunner.queryOne("double", cnx, "SELECT CAST(? AS DOUBLE) * 2",
        rs -> rs.getDouble(1), new DoubleParameter(1.25));
    assertEquals(2.5, twice, 0.0);
  }

  @Test
  public void fetchSizeParameterSetsTheStatementFetchSize() throws Exception {
    try (PreparedStatement ps = cnx.prepareStatement("SELECT code FROM item")) {
      // The parameter's effect is checked on the statement itself, with no query run.
      new FetchSizeParameter(37).setValue(ps, 1);
      assertEquals(37, ps.getFetchSize());
    }
  }
}
