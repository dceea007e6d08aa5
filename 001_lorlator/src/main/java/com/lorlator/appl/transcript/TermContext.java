package com.lorlator.appl.transcript;

/** A term of a program, with the settings of the terms. */
public class TermContext {

	private final String termId;

	private final TermSettings settings;

	public TermContext(String termId, TermSettings settings) {
		this.termId = termId;
		this.settings = settings;
	}
}
