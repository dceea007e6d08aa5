/*
 * Overwrites the maximum score of one exam row in the EXAM table and stamps it with the audit
 * details of the change, in a single UPDATE on the connection given at construction.
 */
package com.lorlator.dao.appl.score.exam;

import com.lorlator.A.values.FloatParameter;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.appl.esignature.AuditContext;

import java.sql.Connection;

/**
 * Writes an exam's maximum score together with who changed it and the signature given.
 */
public final class ExamScoreUpdater {

	private final Connection connection;

	public ExamScoreUpdater(Connection connection) {
		this.connection = connection;
	}

	public void update(float score, String examId, AuditContext audit) {
		// Parameters bind in SQL order: score, updater uid, update date, meaning and legal name,
		// then the exam id for the WHERE clause; an unknown exam id updates no row.
		QueryRunner.executeUpdate("ExamScoreUpdater.update", connection,
				"UPDATE EXAM SET MAX_SCORE = ?, LAST_UPDATED_BY = ?, LAST_UPDATED = ?, UPDATE_MEANING = ?,"
						+ " UPDATER_LEGAL_NAME = ? WHERE EXAM_ID = ?",
				new FloatParameter(score), new StringParam(audit.getLastUpdatedByUid()),
				new TimestampParam(audit.getLastUpdatedDate()), new StringParam(audit.getUpdateMeaning()),
				new StringParam(audit.getUpdaterLegalName()), new StringParam(examId));
	}
}
