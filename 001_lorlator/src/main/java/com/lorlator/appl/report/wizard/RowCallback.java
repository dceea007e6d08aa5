package com.lorlator.appl.report.wizard;

import com.lorlator.A.values.ResultSetExtractor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Called once for each row of a wizard query's result set.
 */
public interface RowCallback extends ResultSetExtractor<Object> {

	void processResultRow(ResultSet rs) throws SQLException;

	@Override
	default Object extractData(ResultSet rs) throws SQLException {
		while (rs.next()) {
			processResultRow(rs);
		}
		return null;
	}
}
