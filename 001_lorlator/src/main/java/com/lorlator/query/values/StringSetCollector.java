/*
 * Adds the text of the first column of every row of a JDBC result set to a set the caller
 * supplies, then returns that same set.
 */
package com.lorlator.query.values;

import com.lorlator.A.values.ResultSetExtractor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

/** Collects the first column of each row into a set. */
public class StringSetCollector implements ResultSetExtractor<Set<String>> {

	private final Set<String> values;

	public StringSetCollector(Set<String> values) {
		this.values = values;
	}

	@Override
	public Set<String> extractData(ResultSet rs) throws SQLException {
		while (rs.next()) {
			// JDBC counts columns from 1, and a SQL NULL yields null.
			values.add(rs.getString(1));
		}
		return values;
	}
}
