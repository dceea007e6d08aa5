/*
 * Renders a whole result set as comma-separated text: a header line of column names, then one line
 * per row using getString for each value. Values are written as-is without quoting.
 */
package com.lorlator.A.values;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

class ResultSetToCsv implements ResultSetExtractor<StringBuilder> {
  ResultSetToCsv(ThreadDump dump) {
    outer = dump;
  }

  @Override
  public StringBuilder extractData(ResultSet rs) throws SQLException {
    final StringBuilder output = new StringBuilder(1024);
    final ResultSetMetaData meta = rs.getMetaData();
    final int n = meta.getColumnCount();
    for (int i = 1; i <= n; ++i) {
      output.append(meta.getColumnName(i));
      // The last column ends the line and every other column is followed by a comma, so columns a
      // and b give "a,b\n".
      output.append(i == n ? '\n' : ',');
    }
    while (rs.next()) {
      for (int i = 1; i <= n; ++i) {
        output.append(rs.getString(i));
        output.append(i == n ? '\n' : ',');
      }
    }
    return output;
  }

  final ThreadDump outer;
}
