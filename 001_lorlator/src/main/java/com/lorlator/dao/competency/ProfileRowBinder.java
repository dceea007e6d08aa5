package com.lorlator.dao.competency;

import com.lorlator.clock.RowMapper;
import com.lorlator.skill.model.CourseItem;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Maps a row of a page of the DAO's job profile list to a profile item. */
class ProfileRowBinder implements RowMapper<CourseItem> {

	private final JobProfileDao dao;

	ProfileRowBinder(JobProfileDao dao) {
		this.dao = dao;
	}

	@Override
	public CourseItem mapRow(ResultSet rs) throws SQLException {
		return new ProfileListMapper().mapRow(rs);
	}
}
