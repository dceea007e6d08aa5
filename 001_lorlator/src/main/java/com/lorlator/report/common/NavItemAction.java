package com.lorlator.report.common;

/** An action on a navigation item as an activity report row records it: its code and the resource key of its label. */
public final class NavItemAction {

	public final String code;

	public final String labelKey;

	private NavItemAction(String code) {
		this.code = code;
		this.labelKey = "label.navItemAction." + code;
	}

	public static NavItemAction fromCode(String code) {
		return new NavItemAction(code);
	}
}
