/*
 * Reads one integer from the first column of the first row, or 0 when the result has no rows.
 */
package com.lorlator.tx.test.manage;

import com.lorlator.A.values.ResultSetExtractor;

import java.sql.ResultSet;
import java.sql.SQLException;

final class SingleIntExtractor implements ResultSetExtractor<Integer> {
   @Override
   public final Integer extractData(ResultSet set) throws SQLException {
      int result;
      try {
         if(set.next()) {
            // Only the first row is read, and getInt returns 0 for SQL NULL, so a NULL value and
            // an empty result both give 0.
            result = set.getInt(1);
         } else {
            result = 0;
         }
      } catch (SQLException e) {
         // rethrow returns the same exception, so it propagates unchanged.
         throw rethrow(e);
      }

      return result;
   }

   private static SQLException rethrow(SQLException e) {
      return e;
   }
}
