package com.lorlator.tx.catalog;

import java.util.ResourceBundle;

/** The kind of module a session editor page is opened for, named by its id. */
final class ModuleType {

	private final String id;

	private ModuleType(String id) {
		this.id = id;
	}

	static ModuleType valueOf(String id) {
		return new ModuleType(id);
	}

	/** The module kind's name in the user's language (the bundle text under its id). */
	String getLabel(ResourceBundle bundle) {
		return bundle.getString(id);
	}
}
