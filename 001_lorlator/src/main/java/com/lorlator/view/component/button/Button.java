/*
 * Writes a submit button whose name and id both take the escaped name, followed by an icon element
 * and the escaped label.
 */
package com.lorlator.view.component.button;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.I;

/** A submit button of its name and label with its icon, possibly disabled. */
public class Button {

	private final String name;

	private final String label;

	private final ButtonIcon icon;

	private boolean disabled;

	private Button(final String name, final String label, final ButtonIcon icon) {
		this.name = name;
		this.label = label;
		this.icon = icon;
	}

	public static Button create(final String name, final String label, final ButtonIcon icon) {
		return new Button(name, label, icon);
	}

	public void setDisabled(final boolean disabled) {
		this.disabled = disabled;
	}

	/** The button's HTML. */
	public String generate() {
		final String escapedName = StringEscapeUtils.escapeHtml4(name);
		// The icon is required here, as its value is read without a null check; disabled adds
		// disabled="disabled", and a null label leaves the text empty.
		return "<button type=\"submit\" name=\"" + escapedName + "\" id=\"" + escapedName + "\"" + (disabled ? " disabled=\"disabled\"" : "")
			+ ">" + new I().setClass(icon.getValue()) + StringEscapeUtils.escapeHtml4(label == null ? "" : label) + "</button>";
	}
}
