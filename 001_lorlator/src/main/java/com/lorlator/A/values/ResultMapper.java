package com.lorlator.A.values;

import com.lorlator.clock.RowProcessor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/** Puts each row's key (first column) and count (second column) into the map. */
public class ResultMapper implements RowProcessor {

	private final Map<String, Integer> buckets;

	public ResultMapper(Map<String, Integer> buckets) {
		this.buckets = buckets;
	}

	@Override
	public void processRow(ResultSet rs) throws SQLException {
		buckets.put(rs.getString(1), rs.getInt(2));
	}
}
