/*
 * Writes a form into the page buffer that posts to SetSelfRegistrationTX. Hidden fields carry the
 * login name, password, style id and registration step, and the confirm button is labelled from
 * the resources.
 */
package com.lorlator.view.selfreg;

import com.lorlator.util.FormElements;
import com.lorlator.view.ContextView;
import com.lorlator.view.PageContext;

/**
 * The registration step in which the user confirms the registration: a form that goes on to the next step.
 */
public class RegistrationConfirmView implements ContextView {

	private final String loginName;
	private final String password;
	private final String styleId;
	private final int registrationStep;

	public RegistrationConfirmView(String loginName, String password, String styleId, int registrationStep) {
		this.loginName = loginName;
		this.password = password;
		this.styleId = styleId;
		this.registrationStep = registrationStep;
	}

	@Override
	public void display(PageContext context) {
		StringBuilder out = context.getPageBuffer();
		out.append("<form method=\"post\" action=\"").append(context.getTransactionUrl("SetSelfRegistrationTX"))
				.append("\">");
		// The form has no visible inputs, so these hidden fields are the only way the earlier
		// entries reach the transaction.
		out.append(FormElements.hiddenField("loginName", loginName));
		out.append(FormElements.hiddenField("loginPassword", password));
		out.append(FormElements.hiddenField("styleId", styleId));
		out.append(FormElements.hiddenField("registrationStep", String.valueOf(registrationStep)));
		out.append(FormElements.actionInput("confirm", context.getResourceString("selfRegistration.confirm")));
		out.append("</form>");
	}
}
