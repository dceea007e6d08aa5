package com.lorlator.dao.question;

/**
 * One numbered field of a question as a view shows it: its value and the value translated into the view's locale.
 */
public class LocalizedStringFunction {

	private String value;
	private String localizedValue;

	public void setValue(String value) {
		this.value = value;
	}

	public void setLocalizedValue(String localizedValue) {
		this.localizedValue = localizedValue;
	}
}
