package com.lorlator.item;

import java.util.ArrayList;
import java.util.List;

/**
 * A field whose value is picked in a popup: kept in the user's session under its id, so that the popup knows the
 * form field it fills (its name), the value field, whether it may be changed and shown, and the choices it offers.
 */
public class OptionItem {

	private final int id;

	private String label;

	private String name;

	private String value;

	private boolean editable;

	private boolean visible;

	private int limit;

	private List<String> options = new ArrayList<String>();

	public OptionItem(final int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(final String value) {
		this.value = value;
	}

	/** Whether the picked value may be changed: the flag the picker field is built with. */
	public boolean getFlag() {
		return editable;
	}

	public void setEditable(final boolean editable) {
		this.editable = editable;
	}

	public void setVisible(final boolean visible) {
		this.visible = visible;
	}

	/** The greatest number of choices that may be picked. */
	public void setLimit(final int limit) {
		this.limit = limit;
	}

	public void setOptions(final List<String> options) {
		this.options = options;
	}
}
