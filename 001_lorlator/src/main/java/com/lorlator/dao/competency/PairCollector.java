package com.lorlator.dao.competency;

import com.lorlator.A.values.ResultSetExtractor;
import com.lorlator.util.Pair;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;

/** Puts each row's id (first column) with its value and date (second and third columns) into the map. */
class PairCollector implements ResultSetExtractor<Map<String, Pair<String, Timestamp>>> {

	private final Map<String, Pair<String, Timestamp>> pairs;

	PairCollector(Map<String, Pair<String, Timestamp>> pairs) {
		this.pairs = pairs;
	}

	@Override
	public Map<String, Pair<String, Timestamp>> extractData(ResultSet rs) throws SQLException {
		while (rs.next()) {
			pairs.put(rs.getString(1), Pair.of(rs.getString(2), rs.getTimestamp(3)));
		}
		return pairs;
	}
}
