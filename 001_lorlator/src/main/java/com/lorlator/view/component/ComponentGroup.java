package com.lorlator.view.component;

import java.util.ArrayList;
import java.util.List;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;

/** A group of form components shown together. */
public class ComponentGroup {

	/** A component of a group. */
	public interface Component {
		Element render();
	}

	private final List<Component> components = new ArrayList<Component>();

	public void add(Component component) {
		components.add(component);
	}

	public Element render() {
		Div group = new Div();
		for (Component component : components) {
			group.addElement(component.render());
		}
		return group;
	}
}
