/*
 * Writes a form into the page buffer that posts to the SetSelfRegistrationTX transaction. The form
 * holds a heading with the escaped name of the top organization and one numbered check box for
 * each organization, in list order. Hidden fields then carry the login name, password, style id
 * and registration step, and the form ends with the next button. Because the number of boxes
 * travels with the form, the receiving side can read the boxes back by their numbers.
 */
package com.lorlator.view.selfreg;

import com.lorlator.appl.organization.Organization;
import com.lorlator.config.system.Config;
import com.lorlator.util.FormElements;
import com.lorlator.view.ContextView;
import com.lorlator.view.PageContext;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The registration step in which the user chooses organizations: one check box per organization offered, under the
 * name of the top organization.
 */
public class OrganizationSelectionView implements ContextView {

	private final String loginName;
	private final String password;
	private final List<Organization> organizations;
	private final List<?> organizationIds;
	private final String topLevelOrgName;
	private final Config config;
	private final String styleId;
	private final int registrationStep;

	public OrganizationSelectionView(String loginName, String password, List<Organization> organizations,
			List<?> organizationIds, String topLevelOrgName, Config config, String styleId, int registrationStep) {
		this.loginName = loginName;
		this.password = password;
		this.organizations = organizations;
		this.organizationIds = organizationIds;
		this.topLevelOrgName = topLevelOrgName;
		this.config = config;
		this.styleId = styleId;
		this.registrationStep = registrationStep;
	}

	@Override
	public void display(PageContext context) {
		StringBuilder out = context.getPageBuffer();
		out.append("<form method=\"post\" action=\"").append(context.getTransactionUrl("SetSelfRegistrationTX"))
				.append("\">");
		out.append("<h3>").append(StringEscapeUtils.escapeHtml4(topLevelOrgName)).append("</h3>");
		// Raised before each box, so the boxes are named organization1 to organizationN; with no
		// organizations it stays zero and no boxes are written.
		int count = 0;
		for (Organization organization : organizations) {
			count++;
			// A checked box posts the escaped organization id under its numbered name, and an
			// unchecked box posts nothing.
			out.append("<label><input type=\"checkbox\" name=\"organization").append(count).append("\" value=\"")
					.append(StringEscapeUtils.escapeHtml4(organization.getId())).append("\"> ")
					.append(StringEscapeUtils.escapeHtml4(organization.getDisplayName())).append("</label><br>");
		}
		// The registrationCode field holds the count of boxes, for example 3 for three
		// organizations, which tells the receiver how many numbered names to look for.
		out.append(FormElements.hiddenField("registrationCode", String.valueOf(count)));
		out.append(FormElements.hiddenField("loginName", loginName));
		out.append(FormElements.hiddenField("loginPassword", password));
		out.append(FormElements.hiddenField("styleId", styleId));
		out.append(FormElements.hiddenField("registrationStep", String.valueOf(registrationStep)));
		out.append(FormElements.actionInput("next", context.getResourceString("selfRegistration.next")));
		out.append("</form>");
	}
}
