package com.lorlator.dao.competency;

import com.lorlator.clock.RowProcessor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/** Adds each row's learning id (second column) to the list of its competency (first column). */
class CompletedModulePredicate implements RowProcessor {

	private final CompetencyDao dao;
	private final Map<String, List<String>> learningIds;

	CompletedModulePredicate(CompetencyDao dao, Map<String, List<String>> learningIds) {
		this.dao = dao;
		this.learningIds = learningIds;
	}

	@Override
	public void processRow(ResultSet rs) throws SQLException {
		List<String> list = learningIds.get(rs.getString(1));
		if (list != null) {
			list.add(rs.getString(2));
		}
	}
}
