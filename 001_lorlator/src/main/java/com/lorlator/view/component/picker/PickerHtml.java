package com.lorlator.view.component.picker;

import org.apache.ecs.html.A;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Span;

/** The HTML of a picker: hidden value, shown text, and the link that opens the picker popup. */
final class PickerHtml {

	private PickerHtml() {
	}

	static String render(String formName, String fieldName, String value, String text, String label, String baseUrl,
			String sessionKey) {
		Span span = new Span();
		span.addElement(new Input(Input.HIDDEN, fieldName, value == null ? "" : value));
		Span shown = new Span(text == null ? "" : text);
		shown.setID(fieldName + "_text");
		span.addElement(shown);
		A link = new A("#", label);
		link.setOnClick("window.open('" + baseUrl + "/Picker?key=" + sessionKey + "&form=" + formName + "&field="
				+ fieldName + "');return false;");
		span.addElement(link);
		return span.toString();
	}
}
