package com.lorlator.module;

import com.google.common.base.Function;

/** Maps a name of the module's name list to the value the request gives under it. */
final class NameMapper implements Function<String, String> {

	private final ModuleEditorPage page;

	NameMapper(ModuleEditorPage page) {
		this.page = page;
	}

	@Override
	public String apply(String name) {
		return page.getNamedParameter(name);
	}
}
