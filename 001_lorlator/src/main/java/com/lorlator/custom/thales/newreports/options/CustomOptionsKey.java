package com.lorlator.custom.thales.newreports.options;

/** Report parameter names of the Thales reports beyond the common ones. */
public enum CustomOptionsKey {
	ENROLLMENT_TYPE
}
