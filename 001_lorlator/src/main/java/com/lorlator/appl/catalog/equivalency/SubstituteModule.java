/*
 * Holds one substitute learning object under an equivalency rule: the rule and object ids, the id
 * and title shown for it, and its navigation type, all fixed at construction; only the display id
 * has a getter.
 */
package com.lorlator.appl.catalog.equivalency;

import com.lorlator.appl.nav.NavItem;

/**
 * A learning object that may substitute a prerequisite under an equivalency rule.
 */
public class SubstituteModule {

	private final String ruleId;

	private final String learningId;

	private final String displayId;

	private final String title;

	private final NavItem type;

	public SubstituteModule(String ruleId, String learningId, String displayId, String title, NavItem type) {
		this.ruleId = ruleId;
		this.learningId = learningId;
		this.displayId = displayId;
		this.title = title;
		this.type = type;
	}

	public String getDisplayId() {
		return displayId;
	}
}
