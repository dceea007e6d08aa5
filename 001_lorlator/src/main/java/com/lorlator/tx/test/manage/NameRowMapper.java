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
      String first = set.getString(1);
      String second = set.getString(2);
      String third = set.getString(3);
      String fourth = set.getString(4);
      return new NameOrder(second, fourth, third, first);
   }
}
