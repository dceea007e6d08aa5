/*
 * Renders a checkbox inside its label within a div, followed by the rendered child group where one
 * is set. The input is built once in the constructor, so each render reuses that same element.
 */
package com.lorlator.view.component.toggle;

import com.lorlator.view.component.ComponentGroup;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;

/** A checkbox with its label, followed by the group of components that it switches on and off. */
public class ToggleCheckbox implements ComponentGroup.Component {

	private final Input input;

	private final String label;

	private ComponentGroup childGroup;

	public ToggleCheckbox(String id, String name, String value, boolean checked, String label) {
		this.input = new Input(Input.CHECKBOX, name, value);
		this.input.setID(id);
		this.input.setChecked(checked);
		this.label = label;
	}

	public void setChildGroup(ComponentGroup childGroup) {
		this.childGroup = childGroup;
	}

	@Override
	public Element render() {
		Div div = new Div();
		div.addElement(new Label().addElement(input).addElement(label));
		if (childGroup != null) {
			// The child group is rendered on each call, so changes made to it before rendering
			// show up.
			div.addElement(childGroup.render());
		}
		return div;
	}
}
