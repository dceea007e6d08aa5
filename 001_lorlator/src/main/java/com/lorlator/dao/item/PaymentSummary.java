/*
 * Writes and reads an item's status and its four labels. saveStatus replaces the status row by
 * deleting and then inserting. The labels are either inserted or updated, and labelParams builds
 * the parameters for both statements. loadLabels reads them back and returns a value even when no
 * row exists.
 */
package com.lorlator.dao.item;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.appl.question.ItemLabels;
import com.lorlator.clock.NullableParam;
import com.lorlator.clock.RowMapper;

import java.sql.Connection;

/**
 * The metadata of a question-bank item: its status ({@code question_item_status}) and its four labels
 * ({@code question_label}).
 */
public final class PaymentSummary {

	private final Connection connection;

	public PaymentSummary(Connection connection) {
		this.connection = connection;
	}

	/** Stores the item's status. */
	public void saveStatus(String questionId, int status, AuditContext audit) {
		// Deleting before inserting leaves at most one status row per question written here,
		// whether or not a status was stored before.
		QueryRunner.executeUpdate("PaymentSummary.saveStatus", connection,
				"DELETE FROM question_item_status WHERE question_id = ?", new StringParam(questionId));
		QueryRunner.executeUpdate("PaymentSummary.saveStatus", connection,
				"INSERT INTO question_item_status (question_id, status, updated_by, updated_date) VALUES (?, ?, ?, ?)",
				new StringParam(questionId), new IntParam(status), new StringParam(audit.getLastUpdatedByUid()),
				new TimestampParam(audit.getLastUpdatedDate()));
	}

	/** Stores the labels of a new item. */
	public void insertLabels(String questionId, ItemLabels labels, AuditContext audit) {
		// The caller must choose between insert and update. loadLabels cannot tell it which to
		// use, because it returns all-null labels both when there is no row and when a row holds
		// only nulls.
		QueryRunner.executeUpdate("PaymentSummary.insertLabels", connection,
				"INSERT INTO question_label (label1, label2, label3, label4, updated_by, updated_date, question_id)"
						+ " VALUES (?, ?, ?, ?, ?, ?, ?)",
				labelParams(questionId, labels, audit));
	}

	/** Stores the labels of an item that has them already. */
	public void updateLabels(String questionId, ItemLabels labels, AuditContext audit) {
		QueryRunner.executeUpdate("PaymentSummary.updateLabels", connection,
				"UPDATE question_label SET label1 = ?, label2 = ?, label3 = ?, label4 = ?, updated_by = ?,"
						+ " updated_date = ? WHERE question_id = ?",
				labelParams(questionId, labels, audit));
	}

	/** The item's labels; all null where it has none. */
	public ItemLabels loadLabels(String questionId) {
		// queryOne gives null when no label row matches; the next line turns that into all-null
		// labels so callers never need a null check.
		ItemLabels labels = QueryRunner.queryOne("PaymentSummary.loadLabels", connection,
				"SELECT label1, label2, label3, label4 FROM question_label WHERE question_id = ?",
				(RowMapper<ItemLabels>) rs -> new ItemLabels(rs.getString(1), rs.getString(2), rs.getString(3),
						rs.getString(4)),
				new StringParam(questionId));
		return labels == null ? new ItemLabels(null, null, null, null) : labels;
	}

	/**
	 * The order is the four labels, updated_by, updated_date, then question_id. This fits the
	 * INSERT column list and the UPDATE, where question_id comes last in the WHERE clause, so both
	 * statements can use the same array.
	 */
	private static NullableParam[] labelParams(String questionId, ItemLabels labels,
			AuditContext audit) {
		return new NullableParam[] { new StringParam(labels.getFirstLabel()),
				new StringParam(labels.getSecondLabel()), new StringParam(labels.getThirdLabel()),
				new StringParam(labels.getFourthLabel()), new StringParam(audit.getLastUpdatedByUid()),
				new TimestampParam(audit.getLastUpdatedDate()), new StringParam(questionId) };
	}
}
