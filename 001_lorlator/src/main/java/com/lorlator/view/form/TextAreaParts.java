package com.lorlator.view.form;

import org.apache.ecs.html.Input;

/** A text input with its label, laid out apart. */
public class TextAreaParts {

	private final Input input;

	private final String label;

	public TextAreaParts(final Input input, final String label) {
		this.input = input;
		this.label = label;
	}

	public Input getInput() {
		return input;
	}

	public String getLabel() {
		return label;
	}
}
