package com.lorlator.dao.competency;

import com.google.common.collect.ImmutableSetMultimap;
import com.lorlator.clock.RowProcessor;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Puts each row's key (first column) and value (second column) into the builder. */
class GrantCollector implements RowProcessor {

	private final ImmutableSetMultimap.Builder<String, String> builder;

	GrantCollector(ImmutableSetMultimap.Builder<String, String> builder) {
		this.builder = builder;
	}

	@Override
	public void processRow(ResultSet rs) throws SQLException {
		builder.put(rs.getString(1), rs.getString(2));
	}
}
