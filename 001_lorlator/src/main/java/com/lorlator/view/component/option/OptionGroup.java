/*
 * Turns a list of option items into a select named by the group. The id is set only where one was
 * given. Each item becomes one option, in list order, with its value, label and selected flag.
 */
package com.lorlator.view.component.option;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.ecs.Element;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/**
 * A select of options, with its name and id.
 */
public class OptionGroup {

	private List<OptionItem> options = new ArrayList<OptionItem>();
	private String name;
	private String id;

	public OptionGroup() {
	}

	public OptionGroup(OptionItem[] options) {
		// Arrays.asList gives a fixed-size list backed by the array, so later writes to the array
		// show in the options.
		this.options = Arrays.asList(options);
	}

	public void setOptions(List<OptionItem> options) {
		this.options = options;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Element generate() {
		Select select = new Select(name);
		if (id != null) {
			select.setID(id);
		}
		for (OptionItem item : options) {
			select.addElement(new Option(item.getValue()).addElement(item.getLabel()).setSelected(item.isSelected()));
		}
		return select;
	}
}
