package com.lorlator.dao.competency;

import com.lorlator.clock.RowMapper;
import com.lorlator.model.competency.CourseItem;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Maps a row of a job profile's competencies (columns {@code id}, {@code title}) to an item. */
public class ProfileRowMapper implements RowMapper<CourseItem> {

	@Override
	public CourseItem mapRow(ResultSet rs) throws SQLException {
		return new CourseItem(rs.getString("id"), rs.getString("title"));
	}
}
