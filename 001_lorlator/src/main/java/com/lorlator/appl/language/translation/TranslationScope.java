package com.lorlator.appl.language.translation;

/**
 * What a translation document's texts belong to, by id.
 */
public class TranslationScope {

	private final String id;

	public TranslationScope(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
