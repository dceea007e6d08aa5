package com.lorlator.transcript;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.clock.ColumnType;

import java.sql.Connection;

/** Finds the exam session that an attempt record is bound to. */
public final class ProfileRowBinder {

	private ProfileRowBinder() {
	}

	/** The session key of the attempt record ({@code exam_attempt} table); null where there is none. */
	public static String bind(Connection connection, String recordId) {
		return QueryRunner.selectValue("ProfileRowBinder.bind", connection,
				"SELECT session_key FROM exam_attempt WHERE record_id = ?", ColumnType.STRING, new StringParam(recordId));
	}
}
