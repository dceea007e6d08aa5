package com.lorlator.sql;

import com.google.common.base.Optional;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.clock.RowMapper;

import java.sql.Connection;

/**
 * A query that looks for one row.
 */
public final class SingleRowQuery {

	private final String label;

	private final String sql;

	private final QueryParams params;

	public SingleRowQuery(String label, String sql, QueryParams params) {
		this.label = label;
		this.sql = sql;
		this.params = params;
	}

	/** The first row mapped, absent where there is none. */
	public <T> Optional<T> findOne(Connection connection, RowMapper<T> mapper) {
		return Optional.fromNullable(QueryRunner.queryOne(label, connection, sql, mapper, params.toArray()));
	}
}
