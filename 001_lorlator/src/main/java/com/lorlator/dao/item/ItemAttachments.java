/*
 * Replaces an item's rows in question_attachment. All of the question's existing rows are deleted
 * first. Then each file name is inserted with its list index as seq_no and with the audit user and
 * time.
 */
package com.lorlator.dao.item;

import com.lorlator.A.values.IntParam;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.A.values.TimestampParam;
import com.lorlator.appl.esignature.AuditContext;
import com.lorlator.core.ProcessContext;

import java.sql.Connection;
import java.util.List;

/**
 * The files attached to a question-bank item ({@code question_attachment}), in their order.
 */
public final class ItemAttachments {

	private final Connection connection;

	public ItemAttachments(Connection connection) {
		this.connection = connection;
	}

	/** Stores the files as the item's attachments, in place of those it had. */
	public void save(List<String> attachments, String questionId, ProcessContext context, AuditContext audit) {
		// Deleting first drops files missing from the new list and avoids duplicates. An empty
		// list leaves the item with no attachments.
		QueryRunner.executeUpdate("ItemAttachments.save", connection,
				"DELETE FROM question_attachment WHERE question_id = ?", new StringParam(questionId));
		for (int i = 0; i < attachments.size(); i++) {
			// seq_no is the zero-based index: for [a.pdf, b.png], a.pdf gets 0 and b.png gets 1,
			// which keeps the list order.
			QueryRunner.executeUpdate("ItemAttachments.save", connection,
					"INSERT INTO question_attachment (question_id, seq_no, file_name, updated_by, updated_date)"
							+ " VALUES (?, ?, ?, ?, ?)",
					new StringParam(questionId), new IntParam(i), new StringParam(attachments.get(i)),
					new StringParam(audit.getLastUpdatedByUid()), new TimestampParam(audit.getLastUpdatedDate()));
		}
	}
}
