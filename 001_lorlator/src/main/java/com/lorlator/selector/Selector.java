package com.lorlator.selector;

/**
 * The settings of a selector popup, kept in the user's session under its key: the form and the fields that receive
 * the picked values and labels, its title, and whether several may be picked, searched for, cleared and shown.
 */
public abstract class Selector {

	private final String key;

	private String formName;

	private String valueField;

	private String labelField;

	private String title;

	private boolean multiSelect;

	private boolean searchable;

	private boolean clearable;

	private boolean showSelected;

	protected Selector(String key) {
		this.key = key;
	}

	protected Selector(String key, String formName, String valueField, String labelField, String title,
			boolean multiSelect, boolean searchable) {
		this(key);
		this.formName = formName;
		this.valueField = valueField;
		this.labelField = labelField;
		this.title = title;
		this.multiSelect = multiSelect;
		this.searchable = searchable;
	}

	public String getKey() {
		return key;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public void setValueField(String valueField) {
		this.valueField = valueField;
	}

	public void setLabelField(String labelField) {
		this.labelField = labelField;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	public void setClearable(boolean clearable) {
		this.clearable = clearable;
	}

	public void setShowSelected(boolean showSelected) {
		this.showSelected = showSelected;
	}
}
