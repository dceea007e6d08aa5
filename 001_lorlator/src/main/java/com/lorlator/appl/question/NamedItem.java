package com.lorlator.appl.question;

/**
 * An item known by its name alone.
 */
public class NamedItem {

	private final String name;

	public NamedItem(String name) {
		this.name = name;
	}
}
