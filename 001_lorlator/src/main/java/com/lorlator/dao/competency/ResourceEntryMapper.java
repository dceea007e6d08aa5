/*
 * Builds an entry from the row's id and name, then copies in the columns that
 * CompetencyRecordMapper.columns reads for the language number given at construction.
 */
package com.lorlator.dao.competency;

import com.lorlator.clock.RowMapper;
import com.lorlator.model.competency.ResourceEntry;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Maps a competency row to an entry, like {@link CompetencyRecordMapper}. */
public class ResourceEntryMapper implements RowMapper<ResourceEntry> {

	/**
	 * Passed unchanged to CompetencyRecordMapper.columns for every row.
	 */
	private final Integer languageNumber;

	public ResourceEntryMapper(Integer languageNumber) {
		this.languageNumber = languageNumber;
	}

	@Override
	public ResourceEntry mapRow(ResultSet rs) throws SQLException {
		final ResourceEntry entry = new ResourceEntry(rs.getString("id"), rs.getString("name"));
		entry.inherit(CompetencyRecordMapper.columns(rs, languageNumber));
		return entry;
	}
}
