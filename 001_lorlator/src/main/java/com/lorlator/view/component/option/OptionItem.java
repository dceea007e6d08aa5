package com.lorlator.view.component.option;

/**
 * One option of a select: its label, its value and whether it is selected.
 */
public class OptionItem {

	private final String label;
	private final String value;
	private boolean selected;

	public OptionItem(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	String getLabel() {
		return label;
	}

	boolean isSelected() {
		return selected;
	}
}
