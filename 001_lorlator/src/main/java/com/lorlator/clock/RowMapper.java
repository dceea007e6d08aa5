package com.lorlator.clock;

import com.lorlator.A.values.ResultSetExtractor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps the current row of a result set to a value; as an extractor it maps every row into a list.
 */
public interface RowMapper<T> extends ResultSetExtractor<List<T>> {

  T mapRow(ResultSet rs) throws SQLException;

  @Override
  default List<T> extractData(ResultSet rs) throws SQLException {
    final List<T> rows = new ArrayList<>();
    while (rs.next()) {
      rows.add(mapRow(rs));
    }
    return rows;
  }
}
