package com.lorlator.appl.report.wizard;

import com.lorlator.A.values.ResultSetExtractor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads a yes/no answer from a query's result set.
 */
public interface BooleanHandler extends ResultSetExtractor<Boolean> {

	Boolean handle(ResultSet rs);

	@Override
	default Boolean extractData(ResultSet rs) throws SQLException {
		return handle(rs);
	}
}
