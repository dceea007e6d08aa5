package com.lorlator.tx.transaction.news;

import com.lorlator.A.values.ResultSetExtractor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Collects the names that a query of the news edit page reads.
 */
final class ListCollector implements ResultSetExtractor<Void> {

	private final NewsEditPage page;

	private final List<String> names;

	ListCollector(NewsEditPage page, List<String> names) {
		this.page = page;
		this.names = names;
	}

	@Override
	public Void extractData(ResultSet rs) throws SQLException {
		while (rs.next()) {
			names.add(rs.getString(1));
		}
		return null;
	}
}
