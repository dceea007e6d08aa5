package com.lorlator.appl.catalog;

/**
 * A session type of the catalog: its id and code.
 */
public class TypeEntry {

	private final String id;

	private final String code;

	public TypeEntry(String id, String code) {
		this.id = id;
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
