package com.lorlator.appl;

/** A learning object that a user may be offered: its id, name and type. */
public class PermissionProvider {

	private final String id;

	private final String name;

	private final String type;

	public PermissionProvider(String id, String name, String type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
