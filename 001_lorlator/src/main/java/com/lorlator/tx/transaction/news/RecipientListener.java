package com.lorlator.tx.transaction.news;

import com.lorlator.clock.RowProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Collects the names of an article's recipients, one a line.
 */
final class RecipientListener implements RowProcessor {

	private final StringBuilder names;

	RecipientListener(StringBuilder names) {
		this.names = names;
	}

	@Override
	public void processRow(ResultSet rs) throws SQLException {
		names.append(rs.getString(1)).append('\n');
	}
}
