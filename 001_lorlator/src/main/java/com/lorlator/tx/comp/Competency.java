package com.lorlator.tx.comp;

/** A competency linked to a job profile: its id, code and name. */
public class Competency {

	private final String id;

	private final String code;

	private final String name;

	public Competency(String id, String code, String name) {
		this.id = id;
		this.code = code;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
