package com.lorlator.appl.forum;

/** A forum category as the forum tree lists it: its id and name. */
public class Assignment {

	private final String id;

	private final String name;

	public Assignment(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
