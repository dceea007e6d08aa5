package com.lorlator.tx.catalog;

/** The enrollment restriction editor of a catalog object, reached through its URL. */
final class EditEnrollmentRestriction {

	/** The start of the editor's URL; the object's parameters follow. */
	static final String urlPrefix = "EditEnrollmentRestriction?";

	private EditEnrollmentRestriction() {
	}
}
