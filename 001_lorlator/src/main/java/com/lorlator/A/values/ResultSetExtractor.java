package com.lorlator.A.values;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Turns a whole result set (positioned before its first row) into one value.
 */
public interface ResultSetExtractor<T> {
  T extractData(ResultSet rs) throws SQLException;
}
