package com.lorlator.appl;

/**
 * A stored description of a learning object: its row id and text.
 */
public class LanguageEntry {

	private final String id;

	private final String text;

	public LanguageEntry(String id, String text) {
		this.id = id;
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
