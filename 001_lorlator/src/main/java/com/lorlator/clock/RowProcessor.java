package com.lorlator.clock;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Called once for each row of a result set.
 */
public interface RowProcessor {
  void processRow(ResultSet rs) throws SQLException;
}
