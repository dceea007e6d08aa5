package com.lorlator.dao.question;

/**
 * The sections of a language bundle's texts: each holds one or more fields.
 */
public enum BundleSection {
	TITLE, SUMMARY, DESCRIPTION, KEYWORDS, OBJECTIVES, NOTES;

	/** The sections that every bundle of a learning object holds. */
	public static BundleSection[] defaultSections() {
		return values();
	}
}
