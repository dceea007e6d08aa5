package com.lorlator.view.admin;

/** The groups of fields that an edit page's menu offers. */
public enum FieldGroup {
	DETAILS
}
