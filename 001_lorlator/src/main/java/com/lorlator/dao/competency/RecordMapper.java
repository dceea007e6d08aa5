package com.lorlator.dao.competency;

/** Maps a competency row to a record, in the row's own language. */
public class RecordMapper extends CompetencyRecordMapper {

	public RecordMapper() {
		super(null);
	}
}
