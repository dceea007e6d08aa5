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
