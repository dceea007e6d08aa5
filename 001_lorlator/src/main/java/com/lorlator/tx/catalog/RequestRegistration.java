package com.lorlator.tx.catalog;

import java.util.Collections;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.course.CourseActionContext;
import com.lorlator.appl.mvcsupport.annotation.EkpTxMeta;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.ErrorMessage;
import com.lorlator.view.catalog.registration.RegistrationView;

/**
 * Shows the signed-in learner's registration request page for the course of the request (parameter
 * {@code itemCode}; the other parameters are those of the registration state), followed by the course's prerequisite checks.
 */
@EkpTxMeta(txCode = "RequestRegistration")
public class RequestRegistration implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		final String itemCode = context.getStringParameter("itemCode");
		final CourseOffering offering = CourseOffering.load(context.getConnection(), itemCode);
		final RegistrationView view = new RegistrationView(context);
		final CourseActionContext actionContext = new CourseActionContext(context.assignment().orNull(), offering, itemCode, offering.getItemType(), null);
		view.setActionContext(actionContext);
		view.renderDetails(context.getPageBuffer(), null, true, Collections.<ErrorMessage>emptyList());
		context.getPageBuffer().append(view.renderChecks(actionContext));
	}
}
