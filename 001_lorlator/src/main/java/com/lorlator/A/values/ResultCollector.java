package com.lorlator.A.values;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.lorlator.clock.RowProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Collects the rows' first column as keys and second column as values.
 */
public class ResultCollector implements RowProcessor {

  private final Multimap<String, String> result = LinkedHashMultimap.create();

  @Override
  public void processRow(ResultSet rs) throws SQLException {
    result.put(rs.getString(1), rs.getString(2));
  }

  public Multimap<String, String> getResult() {
    return result;
  }
}
