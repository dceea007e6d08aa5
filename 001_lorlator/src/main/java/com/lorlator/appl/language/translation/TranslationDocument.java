package com.lorlator.appl.language.translation;

import java.util.Locale;
import java.util.Map;

/**
 * Texts to translate, or translated, from one language into another: the texts of one bundle of a scope, of one
 * translation type, by entry key.
 */
public class TranslationDocument {

	private final Locale sourceLocale;
	private final Locale targetLocale;
	private final TranslationType type;
	private final TranslationScope scope;
	private final TranslationBundle bundle;
	private final Map<String, String> entries;

	public TranslationDocument(Locale sourceLocale, Locale targetLocale, TranslationType type, TranslationScope scope,
			TranslationBundle bundle, Map<String, String> entries) {
		this.sourceLocale = sourceLocale;
		this.targetLocale = targetLocale;
		this.type = type;
		this.scope = scope;
		this.bundle = bundle;
		this.entries = entries;
	}

	public Locale getSourceLocale() {
		return sourceLocale;
	}

	public Locale getTargetLocale() {
		return targetLocale;
	}

	public TranslationType getType() {
		return type;
	}

	public TranslationScope getScope() {
		return scope;
	}

	public TranslationBundle getBundle() {
		return bundle;
	}

	/** The texts by entry key. */
	public Map<String, String> getEntries() {
		return entries;
	}
}
