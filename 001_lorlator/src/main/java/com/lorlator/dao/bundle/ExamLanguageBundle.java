package com.lorlator.dao.bundle;

import com.lorlator.dao.question.PrimaryBundlePredicate;

/**
 * The texts of an exam in one language.
 */
public final class ExamLanguageBundle implements PrimaryBundlePredicate.Bundle {

	private final String locale;

	private final boolean primary;

	public ExamLanguageBundle(String locale, boolean primary) {
		this.locale = locale;
		this.primary = primary;
	}

	/** The bundle's id, its locale. */
	public String getId() {
		return getLocale();
	}

	@Override
	public String getLocale() {
		return locale;
	}

	@Override
	public boolean isPrimary() {
		return primary;
	}
}
