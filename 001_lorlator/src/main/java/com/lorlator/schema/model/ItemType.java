package com.lorlator.schema.model;

/** The type of a learning item, as stored in the item table. */
public enum ItemType {
	COURSE, ASSESSMENT, COMPETENCY, JOB_PROFILE;

	/** The type stored under the code (its name); an unknown code is an error of the stored row. */
	public static ItemType fromCode(String code) throws java.sql.SQLException {
		try {
			return valueOf(code);
		} catch (IllegalArgumentException e) {
			throw new java.sql.SQLException("unknown item type: " + code, e);
		}
	}
}
