package com.lorlator.dao.competency;

import com.lorlator.clock.RowMapper;
import com.lorlator.model.competency.CompetencyRecord;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps a competency row (columns {@code id}, {@code name} and the stored columns that the record's getters read) to a
 * record; with a language number, a row without a language column gets it as its language.
 */
public class CompetencyRecordMapper implements RowMapper<CompetencyRecord> {

	private final Integer languageNumber;

	public CompetencyRecordMapper(Integer languageNumber) {
		this.languageNumber = languageNumber;
	}

	@Override
	public CompetencyRecord mapRow(ResultSet rs) throws SQLException {
		final CompetencyRecord record = new CompetencyRecord(rs.getString("id"), rs.getString("name"), false, 0);
		record.inherit(columns(rs, languageNumber));
		return record;
	}

	/** The columns of the row by their lower-case labels. */
	static Map<String, Object> columns(ResultSet rs, Integer languageNumber) throws SQLException {
		final Map<String, Object> columns = new LinkedHashMap<String, Object>();
		final ResultSetMetaData meta = rs.getMetaData();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			columns.put(meta.getColumnLabel(i).toLowerCase(), rs.getObject(i));
		}
		if (languageNumber != null && !columns.containsKey("language")) {
			columns.put("language", languageNumber);
		}
		return columns;
	}
}
