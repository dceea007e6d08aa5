package com.lorlator.tx.catalog.importer.contentpackage;

/** A content package or resource could not be imported into a course. */
public class ContentPackageImportException extends Exception {

	private static final long serialVersionUID = 1L;

	public ContentPackageImportException(String message, Throwable cause) {
		super(message, cause);
	}
}
