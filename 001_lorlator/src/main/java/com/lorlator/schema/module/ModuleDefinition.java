package com.lorlator.schema.module;

/** A module of a certification program: its id, title and level. */
public class ModuleDefinition {

	private final String id;

	private final String title;

	private final int level;

	public ModuleDefinition(String id, String title, int level) {
		this.id = id;
		this.title = title;
		this.level = level;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getLevel() {
		return level;
	}
}
