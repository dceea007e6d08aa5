package com.lorlator.appl.as.model;

/**
 * A summary column of an import: its number, header and text.
 */
public class Summary {
	private String number;
	private String header;
	private String text;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
