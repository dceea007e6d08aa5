package com.lorlator.appl.manager;

/** How far a learning path module is completed, with the CSS class that shows it. */
public enum LearningObjectStatus {
	NOT_COMPLETE("lp-not-complete"),
	COMPLETION_AT_RISK("lp-completion-at-risk"),
	COMPLETED("lp-completed");

	private final String cssClass;

	LearningObjectStatus(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getCssClass() {
		return cssClass;
	}
}
