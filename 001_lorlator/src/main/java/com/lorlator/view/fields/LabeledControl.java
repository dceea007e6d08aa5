package com.lorlator.view.fields;

import org.apache.ecs.html.Input;

/** An input control with its label, laid out apart. */
public class LabeledControl {

	private final Input field;

	private final String label;

	public LabeledControl(final Input field, final String label) {
		this.field = field;
		this.label = label;
	}

	public Input getField() {
		return field;
	}

	public String getLabel() {
		return label;
	}
}
