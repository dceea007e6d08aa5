package com.lorlator.appl.as;

/**
 * An extra value of an import: its type, value and the reference of the detail it belongs to.
 */
public class Extra {
	private String type;
	private String value;
	private String reference;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
}
