package com.lorlator.custom.reports.query;

/** An entry of the competency completion report: its id, name, code and description. */
public final class ReportEntry {

	final String id;

	final String name;

	final String code;

	final String description;

	ReportEntry(String id, String name, String code, String description) {
		this.id = id;
		this.name = name;
		this.code = code;
		this.description = description;
	}
}
