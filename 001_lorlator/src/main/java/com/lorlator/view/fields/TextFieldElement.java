package com.lorlator.view.fields;

import org.apache.ecs.html.Input;

/** A text field of a form: its input, and the element that shows it. */
public interface TextFieldElement {

	Input getInput();

	/** The element that shows the field. */
	Input getDisplayElement();
}
