package com.lorlator.util.template;

/**
 * How the picker popup of the form under the key works: the view it lists, the form fields that take the picked
 * values and names, whether several may be picked, whether it hands the values back and whether it is in use.
 */
public class TemplateSetting {

	private final String key;

	private String view;

	private String valueField;

	private String displayField;

	private boolean multiSelect;

	private boolean returnValues;

	private boolean active;

	public TemplateSetting(final String key) {
		this.key = key;
	}

	public void setView(final String view) {
		this.view = view;
	}

	public void setValueField(final String valueField) {
		this.valueField = valueField;
	}

	public void setDisplayField(final String displayField) {
		this.displayField = displayField;
	}

	public void setMultiSelect(final boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setReturnValues(final boolean returnValues) {
		this.returnValues = returnValues;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}
}
