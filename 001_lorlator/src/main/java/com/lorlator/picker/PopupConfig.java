package com.lorlator.picker;

/** A picker popup of users for an object's permissions, kept in the session under its key. */
public class PopupConfig extends PickerProperties {

	private boolean multiSelect = true;

	public PopupConfig(String key, String formName, String fieldName, String displayName, String title,
			boolean multiple, boolean required) {
		super(key, formName, fieldName, displayName, title, multiple, required);
		this.multiSelect = multiple;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}
}
