package com.lorlator.appl.catalog;

/**
 * A dynamic attribute as a form shows it for one catalog item: the name of its form field (the attribute's id),
 * whether it is shown and whether the user may change its value.
 */
public final class ScopedAttribute {

	private final String fieldName;

	private final boolean shown;

	private final boolean editable;

	public ScopedAttribute(final String fieldName, final boolean shown, final boolean editable) {
		this.fieldName = fieldName;
		this.shown = shown;
		this.editable = editable;
	}

	public String getFieldName() {
		return fieldName;
	}

	public boolean isShown() {
		return shown;
	}

	public boolean isEditable() {
		return editable;
	}
}
