package com.lorlator.appl.forms.grading.model;

/**
 * A field of a form template: its id and label.
 */
public final class FormField {

	private final String id;

	private final String label;

	public FormField(String id, String label) {
		this.id = id;
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}
}
