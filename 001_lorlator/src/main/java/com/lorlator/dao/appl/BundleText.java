package com.lorlator.dao.appl;

/**
 * A stored title of a learning object: its row id and text.
 */
public class BundleText {

	private final String id;

	private final String text;

	public BundleText(String id, String text) {
		this.id = id;
		this.text = text;
	}

	public String getId() {
		return id;
	}
}
