package com.lorlator.view.widget;

import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;

/** An input with its label element, laid out apart by the page (e.g. in two table cells). */
public class CellModel {

	private final Input input;

	private final Label label;

	public CellModel(final Input input, final Label label) {
		this.input = input;
		this.label = label;
	}

	public Input getInput() {
		return input;
	}

	/** The same as {@link #getInput()}. */
	public Input getField() {
		return input;
	}

	public Label getLabel() {
		return label;
	}
}
