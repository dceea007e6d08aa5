package com.lorlator.tx.catalog;

import com.google.common.html.HtmlEscapers;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.catalog.policy.CourseSection;
import com.lorlator.appl.catalog.policy.EnrollmentPolicy;
import com.lorlator.appl.esignature.AssignmentIdHelper;
import com.lorlator.config.system.Config;
import com.lorlator.core.ContextManager;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.sql.Connection;

/**
 * The enrollment policy editor: without a policy ({@code policyId}) it lists the policies; with one it lists the
 * policy's levels, or deletes the policy with its levels where the request asks ({@code delete}). The policies and
 * their levels are kept in the caches that the context manager hands out.
 */
@RequiredPermission(Permission.ENROLLMENT_POLICY_EDITOR)
public class EditEnrollmentPolicy implements Transaction {

	@Override
	public void execute(final TransactionContext context) throws Exception {
		final ContextManager contextManager = context.getContextManager();
		final Connection connection = context.getConnection();
		final Config config = contextManager.getConfig();
		final String policyId = context.getStringParameter("policyId");
		final StringBuilder page = context.getPageBuffer().append("<ul>");
		if (policyId == null) {
			for (final EnrollmentPolicy policy : EnrollmentPolicy.loadAll(contextManager, connection, config)) {
				page.append("<li>").append(HtmlEscapers.htmlEscaper().escape(policy.getDisplayName())).append("</li>");
			}
		} else if (context.getYnParameter("delete")) {
			contextManager.getPolicies().findPolicy(connection, policyId).delete(connection, AssignmentIdHelper.forUser(context.assignmentId().orNull()));
		} else {
			for (final CourseSection level : contextManager.getPolicies().findPolicy(connection, policyId).getLevels(contextManager, connection, config)) {
				page.append("<li>").append(HtmlEscapers.htmlEscaper().escape(level.getCode())).append("</li>");
			}
		}
		page.append("</ul>");
	}
}
