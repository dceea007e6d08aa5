/*
 * Row callback that parses the first column of each row as an integer and appends it to both
 * caller-supplied lists.
 */
package com.lorlator.tx.test.manage;

import com.lorlator.clock.RowProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

final class IdCollector implements RowProcessor {
   final List ids;
   final List otherIds;

   IdCollector(List ids, List otherIds) {
      this.ids = ids;
      this.otherIds = otherIds;
   }

   @Override
   public void processRow(ResultSet set) throws SQLException {
      // The column is read as text and then parsed, so a null or non-numeric value throws
      // NumberFormatException; adding the same Integer to both lists keeps them in step.
      Integer id = Integer.valueOf(set.getString(1));
      this.ids.add(id);
      this.otherIds.add(id);
   }
}
