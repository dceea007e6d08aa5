package com.lorlator.view.form;

import com.lorlator.view.widget.ChoiceField;

import org.apache.ecs.html.Input;

/** A radio button with its label. */
public class RadioField extends ChoiceField {

	public RadioField(final Input input, final String label, final String description) {
		super(input, label, description);
	}
}
