package com.lorlator.appl.tincan;

/**
 * The kinds of context activities of a statement.
 */
public enum ContextActivityType {
	PARENT,
	GROUPING,
	CATEGORY,
	OTHER
}
