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

	/** The language of the record's course. */
	public static com.lorlator.constants.Language resolve(java.sql.Connection connection,
			com.lorlator.appl.article.ArticleSettings articleSettings, com.lorlator.appl.transcript.TranscriptRecord2 record) {
		return com.lorlator.constants.Language.fromCode(record.getCourseLocale());
	}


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

	/** Of the bundles, the one in the user's first language that they have, else the primary one, else the first; null for none. */
	public static com.lorlator.dao.question.LanguageBundle2 selectBundle(Assignment assignment,
			java.util.List<com.lorlator.dao.question.LanguageBundle2> bundles) {
		for (String language : getLanguagePreferences(assignment)) {
			for (com.lorlator.dao.question.LanguageBundle2 bundle : bundles) {
				if (language.equals(bundle.getLanguage()))
					return bundle;
			}
		}
		for (com.lorlator.dao.question.LanguageBundle2 bundle : bundles) {
			if (bundle.isPrimary())
				return bundle;
		}
		return bundles.isEmpty() ? null : bundles.get(0);
	}

	/** The bundle of the job profile that the user reads: of the bundles it is loaded with, its primary one. */
	public static com.lorlator.dao.question.LanguageBundle2 getBundle(Assignment assignment,
			com.lorlator.domain.model.JobProfileRecord jobProfile) {
		return selectBundle(assignment, java.util.Collections.singletonList(jobProfile.getPrimaryBundle()));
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

	/** Of the bundles, the one in the user's first language that they have, else the primary one, else the first; null for none. */
	public static com.lorlator.dao.question.LanguageBundle selectBundle(Assignment assignment,
			java.util.Collection<com.lorlator.dao.question.LanguageBundle> bundles) {
		for (String language : getLanguagePreferences(assignment)) {
			for (com.lorlator.dao.question.LanguageBundle bundle : bundles) {
				if (language.equals(bundle.getLanguage()))
					return bundle;
			}
		}
		for (com.lorlator.dao.question.LanguageBundle bundle : bundles) {
			if (bundle.isPrimary())
				return bundle;
		}
		return bundles.isEmpty() ? null : bundles.iterator().next();
	}
}
