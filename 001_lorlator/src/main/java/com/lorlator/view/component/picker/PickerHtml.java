package com.lorlator.view.component.picker;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Span;

/**
 * The HTML of a picker: the hidden value, the shown text, and the button that opens the picker popup of the request
 * kept in the session under the key (the same script call as {@code FormElements.appendPicker}).
 */
final class PickerHtml {

	private PickerHtml() {
	}

	static String render(String formName, String fieldName, String value, String text, String label, String baseUrl,
			String sessionKey) {
		Span span = new Span();
		span.addElement(new Input(Input.HIDDEN, fieldName, value == null ? "" : value));
		Span shown = new Span(StringEscapeUtils.escapeHtml4(text == null ? "" : text));
		shown.setID(fieldName + "_text");
		span.addElement(shown);
		Input button = new Input(Input.BUTTON, fieldName + "Picker", label);
		button.setOnClick("openPicker('" + StringEscapeUtils.escapeEcmaScript(baseUrl) + "', '"
				+ StringEscapeUtils.escapeEcmaScript(sessionKey) + "', false)");
		span.addElement(button);
		return span.toString();
	}
}
