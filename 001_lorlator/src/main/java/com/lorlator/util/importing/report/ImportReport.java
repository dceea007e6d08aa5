package com.lorlator.util.importing.report;

/** What an import reports: the errors it met, none where it went through. */
public class ImportReport {

	public final ImportError[] errors;

	public ImportReport(ImportError... errors) {
		this.errors = errors;
	}
}
