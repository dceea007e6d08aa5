package com.lorlator.dao.appl.user;

import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.clock.NullableParam;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Users' attributes; notes users whose derived attributes must be brought up to date ({@code user_change} table). */
public class UserAttributeDao {

	private final Connection connection;

	public UserAttributeDao(Connection connection) {
		this.connection = connection;
	}

	/** When the user first and last reached the site ({@code user_access} table); both null where it is not known. */
	public com.lorlator.appl.user.UserAttribute load(String userId) {
		List<com.lorlator.appl.user.UserAttribute> rows = QueryRunner.queryForList("UserAttributeDao.load", connection,
				"SELECT first_access, last_access FROM user_access WHERE user_id = ?",
				rs -> new com.lorlator.appl.user.UserAttribute(userId, rs.getTimestamp(1), rs.getTimestamp(2)),
				ParameterFactory.ofString(userId));
		return rows.isEmpty() ? new com.lorlator.appl.user.UserAttribute(userId, null, null) : rows.get(0);
	}

	/** Stores when the user first and last reached the site. */
	public void update(com.lorlator.appl.user.UserAttribute attribute) {
		QueryRunner.executeUpdate("UserAttributeDao.update", connection,
				"MERGE INTO user_access (user_id, first_access, last_access) KEY (user_id) VALUES (?, ?, ?)",
				ParameterFactory.ofString(attribute.getUserId()), new com.lorlator.A.values.TimestampParam(attribute.getFirstAccess()),
				new com.lorlator.A.values.TimestampParam(attribute.getLastAccess()));
	}

	/** Notes the users as changed now. */
	public void markModified(Collection<String> userIds) {
		List<NullableParam[]> rows = new ArrayList<NullableParam[]>();
		for (String userId : userIds) {
			rows.add(new NullableParam[] { ParameterFactory.ofString(userId) });
		}
		QueryRunner.executeBatch("UserAttributeDao.markModified", connection,
				"INSERT INTO user_change (user_id, changed_at) VALUES (?, CURRENT_TIMESTAMP)", rows);
	}
}
