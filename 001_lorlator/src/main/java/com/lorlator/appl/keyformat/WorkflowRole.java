package com.lorlator.appl.keyformat;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The recipients that a notification rule may send to: the users of a role, the specific users picked, or
 * external e-mail addresses. Each is switched on the settings form by the parameter of its name.
 */
public enum WorkflowRole {
	APPROVER,
	PARTICIPANT,
	DIRECT_APPRAISER,
	HR_MANAGER,
	COURSE_INSTRUCTORS,
	SYSTEM_APPROVER,
	SYSTEM_ADMINISTRATOR,
	APPRAISER,
	SUPER_APPRAISER,
	ORG_APPROVER,
	SPECIFIC_USER,
	EXTERNAL_EMAILS;

	/** The recipient's label in the bundle (workflow.role.NAME). */
	public String getLabel(final ResourceBundle bundle) {
		return bundle.getString("workflow.role." + name().toLowerCase(Locale.ROOT));
	}

	/** The name of the form parameter that switches the recipient on. */
	public String getParameterName() {
		return "role_" + name().toLowerCase(Locale.ROOT);
	}

	/** How the rule sends to the recipient (blank for not at all). */
	public String getValue(final RuleResolver resolver) {
		return resolver.getRoleSetting(this);
	}
}
