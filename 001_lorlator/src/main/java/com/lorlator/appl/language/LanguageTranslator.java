package com.lorlator.appl.language;

import com.google.common.collect.Multimap;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.ProcessContext;
import com.lorlator.dao.question.LanguageBundle;
import com.lorlator.model.competency.CourseItem;

import java.sql.Connection;
import java.util.Map;

/** Gives items the titles of their language bundles. */
public class LanguageTranslator {

	private final LanguageBundleLoader loader;

	private final Connection connection;

	public LanguageTranslator(Connection connection, ProcessContext context, PermittedObjectPool pool,
			ArticleSettings settings, Object config) {
		this.loader = new LanguageBundleLoader(connection, context, pool, null, settings);
		this.connection = connection;
	}

	/** The job profile DAO hands in other settings, or audit and mapping helpers, which the loader doesn't read. */
	public LanguageTranslator(Connection connection, ProcessContext context, PermittedObjectPool pool,
			Object settings, Object config) {
		this(connection, context, pool, (ArticleSettings) null, config);
	}

	/** Removes the language bundles of the objects. */
	public void apply(String... objectIds) throws com.lorlator.appl.ApplicationException {
		if (objectIds.length == 0) {
			return;
		}
		com.lorlator.A.values.QueryRunner.update("LanguageTranslator.apply", connection,
				"DELETE FROM language_bundle WHERE object_id IN (" + com.lorlator.dao.PluralFormatter.placeholders(objectIds.length) + ")",
				com.lorlator.A.values.ParameterFactory.ofStrings(java.util.Arrays.asList(objectIds)));
	}

	/** Stores the name and description of the bundle as its object's bundle in the language. */
	public void insertBundle(com.lorlator.dao.question.LanguageBundle2 bundle, String language)
			throws com.lorlator.appl.ApplicationException {
		final LanguageBundle stored = new LanguageBundle(bundle.getObjectId(), null, null, bundle.isPrimary(), language);
		stored.setTitle(bundle.getName());
		stored.setDescription(bundle.getDescription());
		loader.load(stored, bundle.getObjectId());
	}

	/** The object's primary bundle (else its first) as name and description in its language. */
	public com.lorlator.dao.question.LanguageBundle2 loadBundle(String objectId) {
		final LanguageBundle stored = loader.load(objectId);
		final com.lorlator.dao.question.LanguageBundle2 bundle = new com.lorlator.dao.question.LanguageBundle2(null,
				objectId, stored.getLanguage(), stored.isPrimary());
		bundle.setName(stored.getTitle());
		bundle.setDescription(stored.getDescriptions().isEmpty() ? null : stored.getDescriptions().get(0));
		return bundle;
	}

	/** The bundles of the objects (name and description in their language), by object id. */
	public Multimap<String, com.lorlator.dao.question.LanguageBundle2> findBundles(java.util.Set<String> objectIds) {
		final Multimap<String, com.lorlator.dao.question.LanguageBundle2> bundles = com.google.common.collect.ArrayListMultimap.create();
		for (Map.Entry<String, LanguageBundle> stored : loader.loadAll(objectIds).entries()) {
			final com.lorlator.dao.question.LanguageBundle2 bundle = new com.lorlator.dao.question.LanguageBundle2(null,
					stored.getKey(), stored.getValue().getLanguage(), stored.getValue().isPrimary());
			bundle.setName(stored.getValue().getTitle());
			bundle.setDescription(stored.getValue().getDescriptions().isEmpty() ? null : stored.getValue().getDescriptions().get(0));
			bundles.put(stored.getKey(), bundle);
		}
		return bundles;
	}

	/** Stores the bundle again in its language. */
	public void updateBundle(com.lorlator.dao.question.LanguageBundle2 bundle) throws com.lorlator.appl.ApplicationException {
		insertBundle(bundle, bundle.getLanguage());
	}

	/** Sets each item's title to that of its primary bundle; an item without one keeps its title. */
	public void translate(Map<String, CourseItem> items) {
		final Multimap<String, LanguageBundle> bundles = loader.loadAll(items.keySet());
		for (Map.Entry<String, CourseItem> item : items.entrySet()) {
			for (LanguageBundle bundle : bundles.get(item.getKey())) {
				if (bundle.isPrimary() && bundle.getTitle() != null) {
					item.getValue().setTitle(bundle.getTitle());
				}
			}
		}
	}
}
