/*
 * Keeps a form template's fields in order behind a read-only list.
 */
package com.lorlator.appl.forms.grading.model;

import java.util.Collections;
import java.util.List;

/**
 * A form template: its fields in order.
 */
public final class FormTemplate {

	private final List<FormField> fields;

	public FormTemplate(List<FormField> fields) {
		// The view wraps the given list without copying it, so later changes to that list show
		// through getFields.
		this.fields = Collections.unmodifiableList(fields);
	}

	public List<FormField> getFields() {
		return fields;
	}
}
