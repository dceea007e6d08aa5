package com.lorlator.dao.competency;

import com.google.common.collect.Multimap;
import com.lorlator.A.values.ResultSetExtractor;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Puts each row's key (first column) and value (second column) into the multimap. */
class PermissionMultimapVisitor implements ResultSetExtractor<Multimap<String, String>> {

	private final Multimap<String, String> results;

	PermissionMultimapVisitor(Multimap<String, String> results) {
		this.results = results;
	}

	@Override
	public Multimap<String, String> extractData(ResultSet rs) throws SQLException {
		while (rs.next()) {
			results.put(rs.getString(1), rs.getString(2));
		}
		return results;
	}
}
