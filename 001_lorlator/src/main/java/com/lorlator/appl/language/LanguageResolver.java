package com.lorlator.appl.language;

import com.lorlator.appl.CourseOffering;
import com.lorlator.appl.user.Assignment;
import com.lorlator.dao.question.LanguageBundle;

/** Picks the texts of a course for a user. */
public final class LanguageResolver {

	private LanguageResolver() {
	}

	/** The course's bundle in the user's language, else its primary bundle. */
	public static LanguageBundle resolve(final Assignment user, final CourseOffering offering) {
		final LanguageBundle bundle = user == null || user.getLanguageTag() == null ? null
				: offering.getLanguageBundle(user.getLanguageTag());
		return bundle != null ? bundle : offering.getPrimaryBundle();
	}
}
