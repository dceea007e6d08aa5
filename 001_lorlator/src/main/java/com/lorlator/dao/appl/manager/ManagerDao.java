package com.lorlator.dao.appl.manager;

import java.sql.Connection;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

/** Finds the users that manage organizations by their login names ({@code user_account} table). */
public final class ManagerDao {

	private final Connection connection;

	public ManagerDao(Connection connection) {
		this.connection = connection;
	}

	/** The id of the user with the login name; null where there is none. */
	public String findIdByUsername(String username) {
		return QueryRunner.queryScalar("ManagerDao.findIdByUsername", connection,
				"SELECT user_id FROM user_account WHERE username = ?", ColumnType.STRING, new StringParam(username));
	}
}
