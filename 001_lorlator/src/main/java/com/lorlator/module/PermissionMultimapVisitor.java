package com.lorlator.module;

import com.google.common.base.Function;
import com.lorlator.template.TemplateRenderer;

/** Turns each text of a bundle's list into a text value of the editor's template. */
final class PermissionMultimapVisitor implements Function<String, TemplateRenderer> {

	private final ModuleEditorPage page;

	PermissionMultimapVisitor(ModuleEditorPage page) {
		this.page = page;
	}

	@Override
	public TemplateRenderer apply(String text) {
		return TemplateRenderer.text(text);
	}
}
