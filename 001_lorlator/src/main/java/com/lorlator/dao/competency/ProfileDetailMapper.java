/*
 * Builds a job profile from a row read by column name. Core fields go through the constructor and
 * four flags are set afterwards. Then six proficiency levels are filled, with label and colour
 * columns named from a fixed list of ordinal prefixes.
 */
package com.lorlator.dao.competency;

import com.lorlator.clock.RowMapper;
import com.lorlator.model.jobprofile.JobProfile;
import com.lorlator.model.jobprofile.ProficiencyLevel;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Maps a job profile row, with its six level labels and colours, to a profile. */
class ProfileDetailMapper implements RowMapper<JobProfile> {

	/**
	 * Index i fills level i + 1, so "third" fills level 3 from third_level_label and
	 * third_level_color. The order of this array fixes the level numbers, and its length fixes how
	 * many levels are read.
	 */
	private static final String[] LEVELS = { "first", "second", "third", "fourth", "fifth", "sixth" };

	@Override
	public JobProfile mapRow(ResultSet rs) throws SQLException {
		JobProfile profile = new JobProfile(rs.getString("id"), rs.getString("name"), rs.getString("description"),
				rs.getString("category"), rs.getString("title"), rs.getString("owner"), rs.getBoolean("mandatory"),
				rs.getInt("sort_order"), rs.getString("notes"), rs.getString("created_by"), rs.getString("modified_by"),
				rs.getString("external_id"));
		profile.active = rs.getBoolean("active");
		profile.selfAssessment = rs.getBoolean("self_assessment");
		profile.managerAssessment = rs.getBoolean("manager_assessment");
		profile.visible = rs.getBoolean("visible");
		for (int i = 0; i < LEVELS.length; i++) {
			profile.setLevel(i + 1, new ProficiencyLevel(rs.getString(LEVELS[i] + "_level_label"),
					rs.getString(LEVELS[i] + "_level_color")));
		}
		return profile;
	}
}
