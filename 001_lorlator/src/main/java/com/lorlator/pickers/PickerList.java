package com.lorlator.pickers;

/**
 * A picker that a page opens to choose values for a field of its form: its id, the form and the fields that take the
 * chosen values and their texts, whether several may be chosen, and its title.
 */
public abstract class PickerList {

	private final int id;

	private String formName;

	private String valueField;

	private String textField;

	private boolean multiple;

	private String title;

	protected PickerList(int id) {
		this.id = id;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public void setValueField(String valueField) {
		this.valueField = valueField;
	}

	public void setTextField(String textField) {
		this.textField = textField;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
