package com.lorlator.dao.question;

/**
 * The numbered fields of a question that a view holds one value for each: its answers and its choices.
 */
public enum FieldKey {
	ANSWER,
	CHOICE
}
