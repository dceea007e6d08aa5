/*
 * Row mapper that builds a NameOrder from one result row.
 */
package com.lorlator.tx.test.manage;

import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.clock.RowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

class NameRowMapper implements RowMapper<NameOrder> {
   final ManageExamParticipants owner;

   NameRowMapper(ManageExamParticipants owner) {
      this.owner = owner;
   }

   @Override
   public final NameOrder mapRow(ResultSet set) throws SQLException {
      // The columns arrive as last name, user id, middle name, first name, but NameOrder takes
      // user id, first, middle, last, so the reads are reordered here; if the query's select order
      // changes, these indexes must change with it.
      String lastName = set.getString(1);
      String userId = set.getString(2);
      String middleName = set.getString(3);
      String firstName = set.getString(4);
      return new NameOrder(userId, firstName, middleName, lastName);
   }
}
