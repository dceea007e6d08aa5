/*
 * Reads every row's first column into the caller's set and returns that same set; codes already in
 * it stay, and duplicate codes collapse to one.
 */
package com.lorlator.dao.competency;

import com.lorlator.A.values.ResultSetExtractor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/** Adds each row's code (first column) to the set. */
class ExistingLinkCollector implements ResultSetExtractor<Set<String>> {

	private final Set<String> codes;

	ExistingLinkCollector(Set<String> codes) {
		this.codes = codes;
	}

	@Override
	public Set<String> extractData(ResultSet rs) throws SQLException {
		while (rs.next()) {
			codes.add(rs.getString(1));
		}
		return codes;
	}
}
