/*
 * Opens a blank external training record for the signed-in user in the approval page, whose form
 * posts back to this transaction.
 */
package com.lorlator.tx.transcript;

import java.util.Collections;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.transcript.TranscriptEntry;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.transcript.TranscriptApprovalPage;

/** Shows the form of a new external training record of the signed-in user, posting back to this transaction. */
@RequiredPermission(Permission.EXTERNAL_TRAINING_HISTORY)
public class EditExternalTraining implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		final String userId = context.assignmentId().orNull();
		final TranscriptEntry entry = new TranscriptEntry();
		entry.setSubject(userId);
		// The predicate accepts only the signed-in user's id. With no assignment, userId is null,
		// and since id.equals(null) is false, no id is accepted.
		context.setView(new TranscriptApprovalPage((page, id) -> id != null && id.equals(userId), true, false, entry, false,
			Permission.EXTERNAL_TRAINING_HISTORY, context.getTransactionUrl("EditExternalTraining"), "", true, false, false,
			Collections.<String>emptySet()));
	}
}
