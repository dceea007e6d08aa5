package com.lorlator.assessment;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.ResultSetExtractor;
import com.lorlator.A.values.StringParam;
import com.lorlator.core.ProcessContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Answers the look-up of a user's entry in a question pool with the entry's id; where the user has none yet, it
 * creates the entry ({@code question_pool_member}) and answers with the new id.
 */
final class EntryCallback implements ResultSetExtractor<Integer> {

	private final ProcessContext context;
	private final Connection connection;
	private final int poolId;
	private final String userId;
	private final String objectType;

	EntryCallback(ProcessContext context, Connection connection, int poolId, String userId, String objectType) {
		this.context = context;
		this.connection = connection;
		this.poolId = poolId;
		this.userId = userId;
		this.objectType = objectType;
	}

	@Override
	public Integer extractData(ResultSet rs) throws SQLException {
		if (rs.next()) {
			return rs.getInt(1);
		}
		int id = context.getIdGenerator().nextId();
		QueryRunner.executeUpdate("EntryCallback.create", connection,
				"INSERT INTO question_pool_member (entry_id, pool_id, user_id, object_type) VALUES (?, ?, ?, ?)",
				new IntParam(id), new IntParam(poolId), new StringParam(userId), new StringParam(objectType));
		return id;
	}
}
