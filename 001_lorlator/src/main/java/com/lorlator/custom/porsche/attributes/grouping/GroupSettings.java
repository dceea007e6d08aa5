package com.lorlator.custom.porsche.attributes.grouping;

import com.lorlator.core.ContextManager;

/** Settings of attribute groups. */
public final class GroupSettings {

	private GroupSettings() {
	}

	/** Whether every option of every group is offered (setting attributeGroups.allOptions). */
	public static boolean isAllOptionsEnabled(ContextManager contextManager) {
		return contextManager.getSettings().getBoolean("attributeGroups.allOptions", false);
	}
}
