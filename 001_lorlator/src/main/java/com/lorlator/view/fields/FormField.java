package com.lorlator.view.fields;

import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;

/** A choice of a form (a radio button or check box) with the label element that names it. */
public class FormField {

	private final Input input;

	private final Label label;

	public FormField(final Input input, final Label label) {
		this.input = input;
		this.label = label;
	}

	public Input getInput() {
		return input;
	}

	public Label getLabel() {
		return label;
	}

	/** The choice followed by its label. */
	public org.apache.ecs.Element render() {
		return new org.apache.ecs.ElementContainer().addElement(input).addElement(label);
	}
}
