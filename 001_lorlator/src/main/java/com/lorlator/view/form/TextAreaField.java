package com.lorlator.view.form;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.TextArea;

/** A text area with its label. */
public class TextAreaField {

	private final TextArea textArea;

	private final String label;

	public TextAreaField(final TextArea textArea, final String label) {
		this.textArea = textArea;
		this.label = label;
	}

	public TextArea getTextArea() {
		return textArea;
	}

	/** The same as {@link #getTextArea()}, under the name that the exam regrade calls. */
	public TextArea getArea() {
		return textArea;
	}

	/** The same as {@link #getTextArea()}, under the name that the transcript pages call. */
	public TextArea getField() {
		return textArea;
	}

	public String getLabel() {
		return label;
	}

	/** The label followed by the text area. */
	public Element render() {
		final ElementContainer container = new ElementContainer();
		if (label != null && !label.isEmpty()) {
			container.addElement(new Label(textArea.getAttribute("id")).addElement(label));
		}
		return container.addElement(textArea);
	}
}
