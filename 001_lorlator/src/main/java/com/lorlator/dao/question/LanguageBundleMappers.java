package com.lorlator.dao.question;

import com.lorlator.clock.RowMapper;

/** Maps rows of the {@code language_bundle} table. */
public final class LanguageBundleMappers {

	private LanguageBundleMappers() {
	}

	/** course_id, curriculum_id, bundle_id, is_primary, language, title. */
	public static final RowMapper<LanguageBundle> BUNDLE = rs -> {
		LanguageBundle bundle = new LanguageBundle(rs.getString(1), rs.getString(2), rs.getString(3), rs.getBoolean(4),
				rs.getString(5));
		bundle.setTitle(rs.getString(6));
		return bundle;
	};
}
