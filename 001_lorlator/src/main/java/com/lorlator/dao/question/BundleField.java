package com.lorlator.dao.question;

/**
 * One text of a language bundle's section, with the id of the row that stores it (null until stored).
 */
public class BundleField {

	private String id;

	private String text;

	public BundleField(String id, String text) {
		this.id = id;
		this.text = text;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
