package com.lorlator.schema.model;

/** The type of a learning item, as stored in the item table. */
public enum ItemType {
	COURSE, ASSESSMENT, COMPETENCY, JOB_PROFILE
}
