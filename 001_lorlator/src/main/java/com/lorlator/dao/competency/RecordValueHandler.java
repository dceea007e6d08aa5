package com.lorlator.dao.competency;

import com.lorlator.clock.RowProcessor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/** Puts each row's key (first column) and value (second column) into the map. */
class RecordValueHandler implements RowProcessor {

	private final Map<String, String> results;

	RecordValueHandler(Map<String, String> results) {
		this.results = results;
	}

	@Override
	public void processRow(ResultSet rs) throws SQLException {
		results.put(rs.getString(1), rs.getString(2));
	}
}
