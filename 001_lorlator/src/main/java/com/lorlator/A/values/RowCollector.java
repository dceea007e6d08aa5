/*
 * Maps each row of a result set, read through ResultSetWrapper, with the RowMapper and appends it
 * to a list supplied by the caller. It then records the id, label, a tag and the list size with
 * DaoStats. reset empties that same list so the collector can be run again.
 */
package com.lorlator.A.values;

import com.lorlator.clock.DaoStats;
import com.lorlator.clock.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

final class RowCollector implements RowCallback {
  RowCollector(List rows, RowMapper mapper, long id, String label) {
    this.rows = rows;
    this.mapper = mapper;
    this.id = id;
    this.label = label;
  }

  @Override
  public Object collectRows(ResultSet rs) throws SQLException {
    // Rows are read through the wrapper rather than the raw result set, so the mapper sees the
    // wrapper's view of each column.
    for (ResultSet rset = new ResultSetWrapper(rs); rset.next();) {
      rows.add(mapper.mapRow(rset));
    }

    // The count is the size of the whole list, so rows already in it before this call are included
    // unless reset ran first.
    DaoStats.record(id, label, logTag, rows.size());
    // Results are delivered only through the rows list, which is why the return value is always
    // null.
    return null;
  }

  @Override
  public void reset() {
    // Clears the caller's own list object, since this collector holds that list rather than a
    // copy.
    rows.clear();
  }

  final List rows;
  final RowMapper mapper;
  final long id;
  final String label;
  private static final String logTag;

  static {
    final char[] chars = "".toCharArray();
    int pos = 0;
    // XOR-decodes the stored text with a position-dependent mask
    do {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 178;
          break;
        case 1:
          mask = 32;
          break;
        case 2:
          mask = 123;
          break;
        case 3:
          mask = 250;
          break;
        case 4:
          mask = 76;
          break;
        case 5:
          mask = 95;
          break;
        default:
          mask = 250;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (40 ^ mask));
      pos++;
    } while (pos < chars.length);
    logTag = new String(chars).intern();
  }
}
