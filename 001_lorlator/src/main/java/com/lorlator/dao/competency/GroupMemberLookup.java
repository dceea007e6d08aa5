/*
 * Static lookup of a group's user ids; the private constructor keeps it from being instantiated.
 */
package com.lorlator.dao.competency;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import java.sql.Connection;
import java.util.List;

/** The members of a group ({@code group_member} table). */
final class GroupMemberLookup {

	private GroupMemberLookup() {
	}

	static List<String> findMembers(Connection connection, String groupId) {
		// One user id per row; without ORDER BY, the order follows the database.
		return QueryRunner.queryList("GroupMemberLookup.findMembers", connection,
				"SELECT user_id FROM group_member WHERE group_id = ?", rs -> rs.getString(1), new StringParam(groupId));
	}
}
