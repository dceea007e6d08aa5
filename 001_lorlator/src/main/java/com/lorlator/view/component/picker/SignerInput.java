package com.lorlator.view.component.picker;

/**
 * A picker of a user: the user's id as a hidden value, the user's name, and a link that opens the user picker.
 */
public class SignerInput {

	private final String formName;

	private final String fieldName;

	private final String userId;

	private final String displayName;

	private final String label;

	private final String baseUrl;

	public SignerInput(String formName, String fieldName, String userId, String displayName, String label,
			String baseUrl) {
		this.formName = formName;
		this.fieldName = fieldName;
		this.userId = userId;
		this.displayName = displayName;
		this.label = label;
		this.baseUrl = baseUrl;
	}

	public String generate() {
		return PickerHtml.render(formName, fieldName, userId, displayName, label, baseUrl, fieldName);
	}
}
