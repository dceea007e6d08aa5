package com.lorlator.appl.tincan;

/**
 * A Tin Can statement as it was received and stored: its JSON text.
 */
public class RawStatement {
	private final String json;

	public RawStatement(String json) {
		this.json = json;
	}

	public String getJson() {
		return json;
	}
}
