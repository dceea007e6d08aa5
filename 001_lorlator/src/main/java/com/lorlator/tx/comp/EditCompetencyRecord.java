/*
 * Shows the edit page of a competency record. The record is loaded by the id parameter, edit
 * rights come from the roles of the assignment's user, and the language items are listed from the
 * database. Every other list is empty and every count is zero.
 */
package com.lorlator.tx.comp;

import java.util.Collections;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.language.ItemQuery;
import com.lorlator.dao.competency.CompetencyRef;
import com.lorlator.service.model.Assignment;
import com.lorlator.service.model.CompetencyRecordImpl;
import com.lorlator.service.model.CourseItem;
import com.lorlator.service.model.FormField;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.enrollment.EnrollmentEditPage;

/**
 * Shows the edit page of the competency record (parameter {@code id}; a new one without) in the system's languages,
 * editable by the user's roles.
 */
@RequiredPermission(Permission.COMPETENCY_MANAGER)
public class EditCompetencyRecord implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		// This call needs an assignment on the context, since get() fails without one.
		// AccessRights lets every object be viewed, and allows edits when any of the roles does.
		context.setView(new EnrollmentEditPage(Collections.<FormField>emptyList(),
			CompetencyRecordImpl.load(context.getConnection(), context.getStringParameter("id")), Collections.<CourseItem>emptyList(),
			Collections.<CompetencyRef>emptyList(), Collections.<Assignment>emptyList(), 0, context.getTxCode(), 0,
			AccessRights.from(context.getContextManager().getUserRoles(context.assignment().get().getUserKey(), context.getConnection())), 0,
			new ItemQuery(context.getConnection()).listItems(), context.getLocale().getLanguage(), "", false));
	}
}
