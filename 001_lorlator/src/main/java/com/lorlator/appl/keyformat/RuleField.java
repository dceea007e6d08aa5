package com.lorlator.appl.keyformat;

import java.util.ResourceBundle;

/** The fields of a resolved rule that a form may offer for selection. */
public enum RuleField {
	NAME("name"), TEXT("text");

	private final String key;

	RuleField(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/** The field's value in the rule; "" where it has none. */
	public String resolve(RuleResolver rule) {
		String value = this == NAME ? rule.getName() : rule.getText();
		return value == null ? "" : value;
	}

	/** The field's label from the bundle, or its key where the bundle has none. */
	public String getLabel(ResourceBundle bundle) {
		return bundle.containsKey(key) ? bundle.getString(key) : key;
	}
}
