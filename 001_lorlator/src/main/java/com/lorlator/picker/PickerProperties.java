package com.lorlator.picker;

import java.util.Collections;
import java.util.List;

/**
 * The settings of a picker popup, kept in the user's session under its key: the form and field that receive the
 * picked ids, the field that shows their names, its title, whether several may be picked and one must be, and the ids
 * picked so far.
 */
public class PickerProperties {

	private final String key;

	private final String formName;

	private final String fieldName;

	private final String displayName;

	private final String title;

	private final boolean multiple;

	private final boolean required;

	private List<String> selectedIds = Collections.emptyList();

	public PickerProperties(String key, String formName, String fieldName, String displayName, String title,
			boolean multiple, boolean required) {
		this.key = key;
		this.formName = formName;
		this.fieldName = fieldName;
		this.displayName = displayName;
		this.title = title;
		this.multiple = multiple;
		this.required = required;
	}

	public String getKey() {
		return key;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getTitle() {
		return title;
	}

	public void setSelectedIds(List<String> selectedIds) {
		this.selectedIds = selectedIds;
	}
}
