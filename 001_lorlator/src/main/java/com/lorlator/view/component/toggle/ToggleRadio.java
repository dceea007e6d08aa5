/*
 * Renders a radio button inside its label. The input is made once in the constructor, so
 * setDisabled changes the same element that render later wraps.
 */
package com.lorlator.view.component.toggle;

import com.lorlator.view.component.ComponentGroup;

import org.apache.ecs.Element;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;

/** A radio button with its label, that may be disabled. */
public class ToggleRadio implements ComponentGroup.Component {

	private final Input input;

	private final String label;

	/**
	 * Radios that share this name form one group, in which the browser lets only one be checked.
	 */
	public ToggleRadio(String id, String name, String value, boolean checked, String label) {
		this.input = new Input(Input.RADIO, name, value);
		this.input.setID(id);
		this.input.setChecked(checked);
		this.label = label;
	}

	public void setDisabled(boolean disabled) {
		input.setDisabled(disabled);
	}

	@Override
	public Element render() {
		return new Label().addElement(input).addElement(label);
	}
}
