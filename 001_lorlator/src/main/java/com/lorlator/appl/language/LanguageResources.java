package com.lorlator.appl.language;

/** The language-specific form of keys. */
public interface LanguageResources {

	/** The key as it stands in this language. */
	String resolve(String key);
}
