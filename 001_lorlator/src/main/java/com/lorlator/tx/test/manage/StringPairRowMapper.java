/*
 * Row mapper that builds an AttributeValueInfo from the first two columns.
 */
package com.lorlator.tx.test.manage;

import com.lorlator.clock.RowMapper;
import com.lorlator.util.AttributeValueInfo;

import java.sql.ResultSet;
import java.sql.SQLException;

final class StringPairRowMapper implements RowMapper<AttributeValueInfo> {
   @Override
   public final AttributeValueInfo mapRow(ResultSet set) throws SQLException {
      String first = set.getString(1);
      String second = set.getString(2);
      // The arguments are passed in reverse, second column first, so the query's column order must
      // match this swap.
      return new AttributeValueInfo(second, first);
   }
}
