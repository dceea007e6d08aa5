package com.lorlator.dao.question;

import com.google.common.collect.Multimap;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.course.CourseEntry;

import java.sql.Connection;
import java.util.Collection;
import java.util.Map;

/** Reads language bundles of one scope ({@code language_bundle} table). */
public class LanguageBundleDao {

	private final Connection connection;

	private final BundleScope scope;

	public LanguageBundleDao(Connection connection, BundleScope scope) {
		this.connection = connection;
		this.scope = scope;
	}

	/** Gives the entries (by bundle id) the titles of their bundles. */
	public void update(Multimap<String, CourseEntry> entries) {
		for (Map.Entry<String, Collection<CourseEntry>> e : entries.asMap().entrySet()) {
			LanguageBundle bundle = QueryRunner.queryFirst("LanguageBundleDao.update", connection,
					"SELECT course_id, curriculum_id, bundle_id, is_primary, language, title FROM language_bundle"
							+ " WHERE scope = ? AND bundle_id = ?",
					LanguageBundleMappers.BUNDLE, new StringParam(scope.name()), new StringParam(e.getKey()));
			if (bundle != null) {
				for (CourseEntry entry : e.getValue()) {
					entry.setBundleTitle(bundle.getTitle());
				}
			}
		}
	}
}
