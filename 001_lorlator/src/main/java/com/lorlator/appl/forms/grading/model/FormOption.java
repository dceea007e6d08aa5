package com.lorlator.appl.forms.grading.model;

/**
 * An option chosen in an answer given on a form: the field it belongs to, its value and its text.
 */
public final class FormOption {

	private final String fieldId;

	private final String value;

	private final String text;

	public FormOption(String fieldId, String value, String text) {
		this.fieldId = fieldId;
		this.value = value;
		this.text = text;
	}

	public String getFieldId() {
		return fieldId;
	}

	public String getValue() {
		return value;
	}

	/** The same as {@link #getText()}, under the name that the response report calls. */
	public String getDetail() {
		return getText();
	}

	public String getText() {
		return text;
	}
}
