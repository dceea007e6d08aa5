package com.lorlator.tx.transaction.news;

import com.lorlator.A.values.ResultSetExtractor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Collects the names of the users an article targets into the page's list of them, one a line.
 */
final class PaymentSummary implements ResultSetExtractor<Void> {

	private final NewsEditPage page;

	PaymentSummary(NewsEditPage page) {
		this.page = page;
	}

	@Override
	public Void extractData(ResultSet rs) throws SQLException {
		while (rs.next()) {
			page.categoryOneLinks.append(rs.getString(1)).append('\n');
		}
		return null;
	}
}
