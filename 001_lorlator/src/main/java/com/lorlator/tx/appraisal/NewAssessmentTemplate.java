/*
 * Opens the competency assessment template editor on a blank section, without reading or writing
 * any stored data.
 */
package com.lorlator.tx.appraisal;

import java.util.Collections;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.appraisal.model.SectionImpl;
import com.lorlator.appl.appraisal.related.RelatedRecord;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.appraisal.AssessmentPage;

/** Shows the editor of a new competency assessment template. */
@RequiredPermission(Permission.COMPETENCY_MANAGER)
public class NewAssessmentTemplate implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		// A freshly built SectionImpl and an empty related-record list give the editor nothing
		// preloaded, and each request gets its own section object.
		context.setView(new AssessmentPage(new SectionImpl(), true, Collections.<RelatedRecord>emptyList()));
	}
}
