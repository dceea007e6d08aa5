/*
 * Reads user accounts and organization-scope assignments through QueryRunner on the connection
 * held for the object's lifetime. loadAll wraps each account row as a User, findUserIds lists a
 * scope's users, and findByUserIds keeps the given ids that have an account, querying in batches.
 */
package com.lorlator.dao.appl.assignment;

import com.google.common.collect.Iterables;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.appl.user.User;
import com.lorlator.appl.user.name.NameOrder;
import com.lorlator.dao.PluralFormatter;
import com.lorlator.dao.appl.Dao;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Reads user accounts ({@code user_account} table). */
public class AssignmentDao implements Dao<User> {

	private final Connection connection;

	public AssignmentDao(Connection connection) {
		this.connection = connection;
	}

	/** All user accounts, as their names. */
	@Override
	public List<User> loadAll() {
		return QueryRunner.queryList("AssignmentDao.loadAll", connection,
				"SELECT user_id, first_name, middle_name, last_name FROM user_account ORDER BY user_id",
				rs -> {
					// Columns 1 to 4 are user id, first, middle and last name, in NameOrder's
					// argument order; the returned User lambda yields this NameOrder.
					NameOrder name = new NameOrder(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4));
					return () -> name;
				});
	}

	/** The ids of the users assigned to the organization scope. */
	public List<String> findUserIds(String scopeCode) {
		return QueryRunner.queryList("AssignmentDao.findUserIds", connection,
				"SELECT user_id FROM user_org_scope WHERE scope_code = ? ORDER BY user_id", rs -> rs.getString(1),
				new com.lorlator.A.values.StringParam(scopeCode));
	}

	/** The ids of the given users that have an account. */
	public List<String> findByUserIds(Collection<String> userIds) {
		List<String> ids = new ArrayList<String>();
		// Each batch of at most 1000 ids gets its own IN clause with one placeholder per id: 2500
		// ids run three queries of 1000, 1000 and 500, appended in that order. An empty collection
		// runs no query and gives an empty list.
		for (List<String> chunk : Iterables.partition(userIds, 1000)) {
			ids.addAll(QueryRunner.queryList("AssignmentDao.findByUserIds", connection,
					"SELECT user_id FROM user_account WHERE " + PluralFormatter.inClause("user_id", chunk.size()),
					rs -> rs.getString(1), ParameterFactory.ofStrings(chunk)));
		}
		return ids;
	}
}
