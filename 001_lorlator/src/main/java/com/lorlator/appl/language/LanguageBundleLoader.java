package com.lorlator.appl.language;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.lorlator.A.values.ParameterFactory;
import com.lorlator.A.values.QueryRunner;
import com.lorlator.A.values.StringParam;
import com.lorlator.appl.ApplicationException;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.errors.ErrorAdapter;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.clock.RowProcessor;
import com.lorlator.core.ProcessContext;
import com.lorlator.dao.question.LanguageBundle;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Loads and stores the language bundles of objects ({@code language_bundle} table): per object and language its
 * title, description and keywords.
 */
public class LanguageBundleLoader {

	private final Connection connection;

	/** The request, permissions, cache or page options and settings that callers hand in are not read. */
	public LanguageBundleLoader(Connection connection, ProcessContext processContext, PermittedObjectPool permissions,
			ErrorAdapter errorAdapter, ArticleSettings settings) {
		this.connection = connection;
	}

	/** Stores the bundle as the object's bundle in its language, replacing the one stored before. */
	public void load(LanguageBundle bundle, String objectId) throws ApplicationException {
		QueryRunner.update("LanguageBundleLoader.delete", connection,
				"DELETE FROM language_bundle WHERE object_id = ? AND language = ?", new StringParam(objectId),
				new StringParam(bundle.getLanguage()));
		final List<String> descriptions = bundle.getDescriptions();
		QueryRunner.update("LanguageBundleLoader.insert", connection,
				"INSERT INTO language_bundle (object_id, language, is_primary, title, description, keywords)"
						+ " VALUES (?, ?, ?, ?, ?, ?)",
				new StringParam(objectId), new StringParam(bundle.getLanguage()),
				ParameterFactory.ofBoolean(bundle.isPrimary()), new StringParam(bundle.getTitle()),
				new StringParam(descriptions.isEmpty() ? null : descriptions.get(0)),
				new StringParam(bundle.getKeywords()));
	}

	/** Stores the bundle as the bundle of its object. */
	public void save(LanguageBundle bundle) throws ApplicationException {
		load(bundle, bundle.getCourseId());
	}

	/** The object's primary bundle (else its first), or a new primary bundle when it has none. */
	public LanguageBundle load(String objectId) {
		final Collection<LanguageBundle> bundles = loadAll(Arrays.asList(objectId)).get(objectId);
		for (LanguageBundle bundle : bundles) {
			if (bundle.isPrimary()) {
				return bundle;
			}
		}
		return bundles.isEmpty() ? new LanguageBundle(objectId, null, null, true, null) : bundles.iterator().next();
	}

	/** The bundles of the objects, by object id. */
	public Multimap<String, LanguageBundle> loadAll(String... objectIds) throws ApplicationException {
		return loadAll(Arrays.asList(objectIds));
	}

	/** The bundles of the objects, by object id. */
	public Multimap<String, LanguageBundle> loadAll(Collection<String> objectIds) {
		final Multimap<String, LanguageBundle> bundles = ArrayListMultimap.create();
		if (objectIds.isEmpty()) {
			return bundles;
		}
		QueryRunner.run("LanguageBundleLoader.loadAll", connection,
				"SELECT object_id, language, is_primary, title, description, keywords FROM language_bundle"
						+ " WHERE object_id IN (" + ParameterFactory.placeholders(objectIds.size()) + ")",
				(RowProcessor) rs -> {
					final LanguageBundle bundle = new LanguageBundle(rs.getString(1), null, null, rs.getBoolean(3),
							rs.getString(2));
					bundle.setTitle(rs.getString(4));
					bundle.setDescription(rs.getString(5));
					bundle.setKeywords(rs.getString(6));
					bundles.put(rs.getString(1), bundle);
				}, ParameterFactory.ofStrings(objectIds));
		return bundles;
	}
}
