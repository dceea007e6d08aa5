package com.lorlator.dao.competency;

import com.lorlator.A.values.ResultSetExtractor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/** Puts each row's id (first column) and display name (second column) into the map. */
class DisplayInfoFunction implements ResultSetExtractor<Map<String, String>> {

	private final Map<String, String> map;

	DisplayInfoFunction(Map<String, String> map) {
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
