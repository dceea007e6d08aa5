package com.lorlator.dao.question;

/**
 * The texts that every part of a question-bank item has: its text, description, hint and reference.
 */
public class TextFields {

	private String text;
	private String description;
	private String hint;
	private String reference;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
}
