package com.lorlator.view.util;

/** Where the link of a course in a course list leads: nowhere, to the knowledge center, or to its launch. */
public enum LinkMode {
	NONE,
	KC,
	LAUNCH
}
