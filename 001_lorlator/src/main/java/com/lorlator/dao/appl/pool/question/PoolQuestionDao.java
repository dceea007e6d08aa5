package com.lorlator.dao.appl.pool.question;

import java.sql.Connection;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;

/** Which questions each question pool holds ({@code pool_question} table). */
public final class PoolQuestionDao {

	private final Connection connection;

	public PoolQuestionDao(Connection connection) {
		this.connection = connection;
	}

	/** Moves the questions of the one pool to the other. */
	public void moveQuestions(String fromPoolId, String toPoolId) {
		QueryRunner.update("PoolQuestionDao.moveQuestions", connection,
				"UPDATE pool_question SET pool_id = ? WHERE pool_id = ?", new StringParam(toPoolId),
				new StringParam(fromPoolId));
	}
}
