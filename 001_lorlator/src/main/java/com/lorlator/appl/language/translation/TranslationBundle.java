package com.lorlator.appl.language.translation;

/**
 * The bundle of texts a translation document holds: its name and description.
 */
public class TranslationBundle {

	public final String name;

	public final String description;

	public TranslationBundle(String name, String description) {
		this.name = name;
		this.description = description;
	}
}
