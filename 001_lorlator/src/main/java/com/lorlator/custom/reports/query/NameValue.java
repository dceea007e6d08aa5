package com.lorlator.custom.reports.query;

/** A code and its name, as the job codes of the competency completion report are named. */
final class NameValue {

	final String code;

	final String name;

	NameValue(String code, String name) {
		this.code = code;
		this.name = name;
	}
}
