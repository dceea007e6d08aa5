package com.lorlator.tx.exam.review;

import com.lorlator.A.values.ResultSetExtractor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/** Puts each row's first column, as key, with its second into the map. */
final class AttemptMapHandler implements ResultSetExtractor<Map<String, String>> {

	private final Map<String, String> map;

	AttemptMapHandler(Map<String, String> map) {
		this.map = map;
	}

	@Override
	public Map<String, String> extractData(ResultSet rs) throws SQLException {
		while (rs.next()) {
			map.put(rs.getString(1), rs.getString(2));
		}
		return map;
	}
}
