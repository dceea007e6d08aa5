package com.lorlator.A.values;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Collects the rows of a result set; {@link #reset()} forgets what was collected.
 */
public interface RowCallback {
  Object collectRows(ResultSet rs) throws SQLException;

  void reset();
}
