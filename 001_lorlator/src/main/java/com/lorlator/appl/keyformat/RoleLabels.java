package com.lorlator.appl.keyformat;

/**
 * The placeholders of the recipients' roles that a notification text may hold, each with the message key of its
 * label; both lists are in the same order.
 */
public final class RoleLabels {

	private static final String[] VALUES = { "[APPROVER]", "[PARTICIPANT]", "[DIRECT_APPRAISER]", "[HR_MANAGER]",
		"[COURSE_INSTRUCTORS]", "[SYSTEM_APPROVER]", "[SYSTEM_ADMINISTRATOR]", "[APPRAISER]", "[SUPER_APPRAISER]",
		"[ORG_APPROVER]" };

	private RoleLabels() {
	}

	public static String[] getValues() {
		return VALUES.clone();
	}

	public static String[] getLabelKeys() {
		final String[] keys = new String[VALUES.length];
		for (int i = 0; i < VALUES.length; i++) {
			keys[i] = "workflow.role." + VALUES[i].substring(1, VALUES[i].length() - 1).toLowerCase(java.util.Locale.ROOT);
		}
		return keys;
	}
}
