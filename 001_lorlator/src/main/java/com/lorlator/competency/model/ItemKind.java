package com.lorlator.competency.model;

/** The kind of item that a user's competency record comes from. */
public enum ItemKind {
	COURSE, ASSESSMENT
}
