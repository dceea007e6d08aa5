/*
 * Renders the field text as an HTML label element whose for attribute is set to the given id.
 */
package com.lorlator.view.component;

import org.apache.ecs.Element;
import org.apache.ecs.html.Label;

/**
 * The label of a form field.
 */
public class LabelField {

	private final String text;
	private final String forId;

	public LabelField(String text, String forId) {
		this.text = text;
		this.forId = forId;
	}

	public Element generate() {
		return new Label(forId).addElement(text);
	}
}
