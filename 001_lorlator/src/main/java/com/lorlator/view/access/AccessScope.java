package com.lorlator.view.access;

/** Who may read a member marked {@link Accessible}: the page templates. */
public enum AccessScope {
	TEMPLATE
}
