package com.lorlator.custom.porsche.tx.catalog;

/** The editor of a session's additional registration information, reached through its URL. */
public final class EditSessionAdditionalInfo {

	/** The start of the editor's URL; the session's parameters follow. */
	public static final String urlPrefix = "EditSessionAdditionalInfo?";

	private EditSessionAdditionalInfo() {
	}
}
