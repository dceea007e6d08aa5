package com.lorlator.appl.exam.data;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;

import java.sql.Connection;

/** Logs each publishing of a test form as a test ({@code test_form_update_log}). */
public final class UpdateLog {

	private UpdateLog() {
	}

	public static void record(Connection connection, String formId, String testId) {
		QueryRunner.executeUpdate("UpdateLog.record", connection,
				"INSERT INTO test_form_update_log (form_id, test_id, updated_on) VALUES (?, ?, ?)", new StringParam(formId),
				new StringParam(testId), TimestampParam.now());
	}
}
