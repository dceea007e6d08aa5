package com.lorlator.appl.language;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableTable;
import com.lorlator.appl.user.Assignment;

import java.util.Locale;

/**
 * Picks the language bundle of an object that suits a user: the first of the user's languages that the object has,
 * else its primary bundle.
 */
public final class LanguageMapper {

	private LanguageMapper() {
	}

	/** For each of the objects (by identity), the language the user reads it in: the user's first language. */
	public static java.util.IdentityHashMap<Object, String> buildLanguageMap(Assignment assignment, java.util.List<?> objects) {
		java.util.IdentityHashMap<Object, String> languages = new java.util.IdentityHashMap<>();
		ImmutableList<String> preferences = getLanguagePreferences(assignment);
		for (Object object : objects) {
			languages.put(object, preferences.isEmpty() ? null : preferences.get(0));
		}
		return languages;
	}

	/** The user's languages in order of preference: the language of the user's locale, then the locale itself. */
	static ImmutableList<String> getLanguagePreferences(Assignment assignment) {
		Locale locale = assignment == null ? null : assignment.getLanguage();
		if (locale == null)
			return ImmutableList.of();
		ImmutableList.Builder<String> languages = ImmutableList.builder();
		languages.add(locale.toString());
		if (!locale.getLanguage().equals(locale.toString()))
			languages.add(locale.getLanguage());
		return languages.build();
	}

	/** The object's bundle in the first preferred language it has, else its primary bundle, if it has one. */
	static Optional<LanguageSummary> selectBundle(String objectId, ImmutableList<String> languages,
			ImmutableTable<String, String, LanguageSummary> bundles) {
		for (String language : languages) {
			LanguageSummary bundle = bundles.get(objectId, language);
			if (bundle != null)
				return Optional.of(bundle);
		}
		for (LanguageSummary bundle : bundles.row(objectId).values()) {
			if (bundle.isPrimary())
				return Optional.of(bundle);
		}
		return Optional.absent();
	}
}
