package com.lorlator.dao.competency;

import com.lorlator.clock.RowMapper;
import com.lorlator.tx.comp.Competency;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Maps a competency row (columns {@code id}, {@code code}, {@code name}). */
class ComponentMapper implements RowMapper<Competency> {

	@Override
	public Competency mapRow(ResultSet rs) throws SQLException {
		return new Competency(rs.getString("id"), rs.getString("code"), rs.getString("name"));
	}
}
