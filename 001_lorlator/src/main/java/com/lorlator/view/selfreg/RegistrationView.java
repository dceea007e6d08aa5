/*
 * Writes the closing page of self-registration into the page buffer. It shows a heading from a
 * resource key, then an optional title that is also a resource key, then the message as given. A
 * note follows when an administrator must still approve. No form is written.
 */
package com.lorlator.view.selfreg;

import com.lorlator.view.ContextView;
import com.lorlator.view.PageContext;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The last page of a registration: the heading, the title and message of the step, and whether an administrator is
 * still to approve the registration.
 */
public class RegistrationView implements ContextView {

	private final String heading;
	private final String loginName;
	private final String password;
	private final boolean approvalRequired;
	private final String styleId;
	private final int registrationStep;
	private final String title;
	private final String message;

	public RegistrationView(String heading, String loginName, String password, boolean approvalRequired, String styleId,
			int registrationStep, String title, String message) {
		this.heading = heading;
		this.loginName = loginName;
		this.password = password;
		this.approvalRequired = approvalRequired;
		this.styleId = styleId;
		this.registrationStep = registrationStep;
		this.title = title;
		this.message = message;
	}

	@Override
	public void display(PageContext context) {
		StringBuilder out = context.getPageBuffer();
		out.append("<h2>").append(StringEscapeUtils.escapeHtml4(context.getResourceString(heading))).append("</h2>");
		// The title is a resource key that is looked up and then escaped; a null title leaves out
		// the h3.
		if (title != null)
			out.append("<h3>").append(StringEscapeUtils.escapeHtml4(context.getResourceString(title))).append("</h3>");
		// The message is plain text that is escaped but not looked up; a null message leaves out
		// the paragraph.
		if (message != null)
			out.append("<p>").append(StringEscapeUtils.escapeHtml4(message)).append("</p>");
		// The note comes from the selfRegistration.approval resource.
		if (approvalRequired)
			out.append("<p>").append(StringEscapeUtils.escapeHtml4(context.getResourceString("selfRegistration.approval")))
					.append("</p>");
	}
}
