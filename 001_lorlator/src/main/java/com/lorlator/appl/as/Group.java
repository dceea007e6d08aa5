package com.lorlator.appl.as;

/**
 * A named group of an import.
 */
public class Group {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
