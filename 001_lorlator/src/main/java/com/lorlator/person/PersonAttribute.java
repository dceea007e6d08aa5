package com.lorlator.person;

/**
 * Attributes of a person that hold several values.
 */
public enum PersonAttribute {
	/** The ids of the courses that the person's equivalency rules aim at. */
	PERSON_EQUIVALENCY_RULE_TARGET
}
