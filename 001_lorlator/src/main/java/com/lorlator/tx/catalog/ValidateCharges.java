package com.lorlator.tx.catalog;

import com.google.common.html.HtmlEscapers;
import com.lorlator.appl.ChargeException;
import com.lorlator.appl.ChargeValidator;
import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.enrollment.CourseSession;
import com.lorlator.appl.nav.ChargeIndex;
import com.lorlator.transaction.RequiredPermission;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.system.ValidationError;

import java.sql.Connection;

/**
 * Checks how the charges of a course (parameter {@code courseId}) are set up: its charge lines across its modules, the
 * online payment and registration prices of its modules, then each module and each session of the course as the
 * validator visits it. Lists what is wrong, if anything.
 */
@RequiredPermission(Permission.MODULE_EDITOR)
public class ValidateCharges implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		final Connection connection = context.getConnection();
		final String courseId = context.getStringParameter("courseId");
		final ChargeValidator validator = new ChargeValidator(context.getContextManager(), connection);
		final StringBuilder page = context.getPageBuffer().append("<ul class=\"chargeErrors\">");
		try {
			validator.validateByCode(courseId, true);
			final CourseOffering offering = CourseOffering.load(connection, courseId);
			validator.validateModuleCharges(offering);
			validator.visitItems(offering);
			for (final CourseSession session : new ChargeIndex(connection).findSessionsByCourse(courseId).values()) {
				session.loadCharges(connection);
				session.accept(validator);
			}
		} catch (final ChargeException e) {
			for (final ValidationError error : e.getErrors()) {
				page.append("<li>").append(HtmlEscapers.htmlEscaper().escape(context.getBundle().resolve(error.getMessageKey())))
						.append(HtmlEscapers.htmlEscaper().escape(String.valueOf(error.getArguments()))).append("</li>");
			}
		}
		page.append("</ul>");
	}
}
