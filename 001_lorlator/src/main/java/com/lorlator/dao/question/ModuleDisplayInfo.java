package com.lorlator.dao.question;

/**
 * A test module as listed in a test tree: its name.
 */
public class ModuleDisplayInfo {

	private final String name;

	public ModuleDisplayInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
