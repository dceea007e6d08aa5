/*
 * Two menu actions, each holding a message key that getLabel looks up in the given resource
 * bundle.
 */
package com.lorlator.appl.schedule.planner;

import java.util.ResourceBundle;

/** The actions of the resource planner's menu. */
public enum PaymentSummary {
	SELECT_EVENT_TYPE("planner.action.selectEventType"), SCHEDULE("planner.action.schedule");

	private final String labelKey;

	PaymentSummary(String labelKey) {
		this.labelKey = labelKey;
	}

	public String getLabel(ResourceBundle bundle) {
		// ResourceBundle.getString throws MissingResourceException when the bundle lacks the key.
		return bundle.getString(labelKey);
	}
}
