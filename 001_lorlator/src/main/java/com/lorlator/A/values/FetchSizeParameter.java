/*
 * Acts as a parameter slot that sets the statement's fetch size instead of binding a value, so the
 * ordinal it receives is ignored.
 */
package com.lorlator.A.values;

import com.lorlator.clock.NullableParam;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class FetchSizeParameter extends NullableParam {

  private final int fetchSize;
  public FetchSizeParameter(int fetchSize) {
    this.fetchSize = fetchSize;
  }
  
  @Override
  public final void setValue(PreparedStatement prep, int ord) throws SQLException {
    prep.setFetchSize(fetchSize);
  }

}
