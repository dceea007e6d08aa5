package com.lorlator.appl.criteria;

/** The kinds of object that a stored criterion refers to. */
public enum CriteriaField {
	COMPETENCY
}
