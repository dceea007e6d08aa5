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

	/** A reader of the course bundles. */
	public LanguageBundleDao(com.lorlator.core.ContextManager contextManager, Connection connection) {
		this(connection, BundleScope.COURSE);
	}

	/** The primary bundle of the course with the code; null where it has none. */
	public LanguageBundle findByCourseCode(String courseCode) {
		return QueryRunner.queryFirst("LanguageBundleDao.findByCourseCode", connection,
				"SELECT b.course_id, b.curriculum_id, b.bundle_id, b.is_primary, b.language, b.title FROM language_bundle b"
						+ " JOIN course_offering c ON c.id = b.course_id WHERE b.scope = ? AND c.code = ? AND b.is_primary = TRUE",
				LanguageBundleMappers.BUNDLE, new StringParam(scope.name()), new StringParam(courseCode));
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
