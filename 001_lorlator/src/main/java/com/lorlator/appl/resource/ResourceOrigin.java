package com.lorlator.appl.resource;

/** Where an imported resource's file comes from. */
public enum ResourceOrigin {
	LOCAL
}
