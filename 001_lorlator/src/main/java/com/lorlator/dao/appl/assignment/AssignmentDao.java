package com.lorlator.dao.appl.assignment;

import com.google.common.collect.Iterables;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.dao.PluralFormatter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Reads user accounts ({@code user_account} table). */
public class AssignmentDao {

	private final Connection connection;

	public AssignmentDao(Connection connection) {
		this.connection = connection;
	}

	/** The ids of the given users that have an account. */
	public List<String> findByUserIds(Collection<String> userIds) {
		List<String> ids = new ArrayList<String>();
		for (List<String> chunk : Iterables.partition(userIds, 1000)) {
			ids.addAll(QueryRunner.queryList("AssignmentDao.findByUserIds", connection,
					"SELECT user_id FROM user_account WHERE " + PluralFormatter.inClause("user_id", chunk.size()),
					rs -> rs.getString(1), ParameterFactory.ofStrings(chunk)));
		}
		return ids;
	}
}
