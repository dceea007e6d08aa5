package com.lorlator.tx.appraisal;

import java.util.Collections;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.appraisal.Appraisal;
import com.lorlator.appl.appraisal.AppraisalForm;
import com.lorlator.appl.appraisal.Appraisee;
import com.lorlator.appl.appraisal.FormSection;
import com.lorlator.appl.appraisal.FormSections;
import com.lorlator.appl.appraisal.PositionLookup;
import com.lorlator.appl.appraisal.roles.AppraisalRole;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

/**
 * The appraisal form designer's preview of a form ({@code formId}): its sections in their order, read-only, as in
 * an appraisal of the designer that no one has worked on yet.
 */
@RequiredPermission(Permission.PERFORMANCE_APPRAISAL)
public class PreviewAppraisalForm implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		final AppraisalForm form = FormSections.load(context.getConnection(), context.getStringParameter("formId"),
				new PositionLookup(Collections.<Appraisee>emptyList()));
		final Appraisal appraisal = new Appraisal(null, context.assignmentId().orNull(), Collections.<AppraisalRole>emptyList(), null, null,
				null, form, false, null, context.getLocale(), null);
		for (final FormSection section : form.getSections()) {
			context.getPageBuffer().append(section.renderReadOnly(context, appraisal, false));
		}
	}
}
