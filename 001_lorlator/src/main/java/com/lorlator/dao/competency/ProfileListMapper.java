/*
 * Builds a profile item from a list row, reading each column by name into the item's fields. It
 * then reads six custom attributes, each a value with its type, and three custom fields. A column
 * that the query does not select makes the ResultSet getter throw SQLException, so the query must
 * select every name read here.
 */
package com.lorlator.dao.competency;

import com.lorlator.clock.RowMapper;
import com.lorlator.skill.model.CourseItem;
import com.lorlator.skill.model.ProfileAttribute;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Maps a row of the job profile list, with its custom attributes and fields, to a profile item. */
class ProfileListMapper implements RowMapper<CourseItem> {

	@Override
	public CourseItem mapRow(ResultSet rs) throws SQLException {
		CourseItem profile = new CourseItem(rs.getString("id"));
		profile.name = rs.getString("name");
		profile.code = rs.getString("code");
		profile.keywords = rs.getString("keywords");
		profile.description = rs.getString("description");
		profile.active = rs.getBoolean("active");
		profile.type = rs.getString("type");
		profile.visible = rs.getBoolean("visible");
		profile.selfAssessable = rs.getBoolean("self_assessable");
		profile.managerAssessable = rs.getBoolean("manager_assessable");
		profile.restrictToIncomplete = rs.getBoolean("restrict_to_incomplete");
		// getInt returns 0 when max_completions is SQL NULL.
		profile.maxCompletions = rs.getInt("max_completions");
		profile.setLongDescription(rs.getString("long_description"));
		profile.setBaseLanguage(rs.getString("base_language"));
		// Attributes are numbered from 1, so custom_attribute_2 and custom_attribute_type_2 fill
		// attribute 2.
		for (int i = 1; i <= 6; i++) {
			profile.setCustomAttribute(i, new ProfileAttribute(rs.getString("custom_attribute_" + i),
					rs.getString("custom_attribute_type_" + i)));
		}
		for (int i = 1; i <= 3; i++) {
			profile.setCustomField(i, rs.getString("custom_field_" + i));
		}
		return profile;
	}
}
