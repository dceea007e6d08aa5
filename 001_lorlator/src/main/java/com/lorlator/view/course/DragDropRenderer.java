/*
 * Builds a single labelled checkbox from a module and a resource bundle; each render call makes
 * new elements, so it can be called repeatedly.
 */
package com.lorlator.view.course;

import com.lorlator.appl.course.CourseGroup;
import com.lorlator.config.system.Config;

import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Span;

/** The checkbox of whether a module's items are ordered by drag and drop, counting up to a maximum. */
public class DragDropRenderer {

	private final CourseGroup module;

	private final ResourceBundle bundle;

	public DragDropRenderer(CourseGroup module, Object settings, ResourceBundle bundle, Config config) {
		this.module = module;
		this.bundle = bundle;
	}

	public Element render(boolean checked) {
		String name = "useMaxCount";
		// A checked box submits useMaxCount=Y; an unchecked one submits nothing, as with any HTML
		// checkbox.
		Input input = new Input(Input.CHECKBOX, name, "Y");
		input.setID(name);
		input.setChecked(checked);
		// The label text is the bundle's entry for label.useMaxCount, or the raw name useMaxCount
		// where the key is absent, so a missing entry doesn't throw.
		return new Span().addElement(input).addElement(new Label(name).addElement(
				bundle.containsKey("label.useMaxCount") ? bundle.getString("label.useMaxCount") : name));
	}
}
