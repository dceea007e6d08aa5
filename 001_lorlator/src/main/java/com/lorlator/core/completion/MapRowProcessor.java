package com.lorlator.core.completion;

import com.lorlator.clock.RowProcessor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/** Puts each row's id (first column) and flag (second column) into the map. */
class MapRowProcessor implements RowProcessor {

	private final CompletionService service;
	private final Map<String, Boolean> map;

	MapRowProcessor(CompletionService service, Map<String, Boolean> map) {
		this.service = service;
		this.map = map;
	}

	@Override
	public void processRow(ResultSet rs) throws SQLException {
		map.put(rs.getString(1), rs.getBoolean(2));
	}
}
