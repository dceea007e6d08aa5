/*
 * Builds a checkbox from a fixed id, name, value and checked state, wrapped in a label that points
 * at the id. Only the disabled flag can change after construction, and it is read at each render.
 */
package com.lorlator.view.component.toggle;

import org.apache.ecs.Element;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;

/** A labelled checkbox that may be shown disabled. */
public class BooleanWidget {

	private final String id;

	private final String name;

	private final String value;

	private final boolean checked;

	private final String label;

	private boolean disabled;

	public BooleanWidget(String id, String name, String value, boolean checked, String label) {
		this.id = id;
		this.name = name;
		this.value = value;
		this.checked = checked;
		this.label = label;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public Element renderElement() {
		Input input = new Input(Input.CHECKBOX, name, value);
		input.setID(id);
		input.setChecked(checked);
		input.setDisabled(disabled);
		// The label both wraps the input and names its id, so clicking the label text toggles the
		// box.
		return new Label().setFor(id).addElement(input).addElement(label);
	}

	public String generate() {
		return renderElement().toString();
	}
}
