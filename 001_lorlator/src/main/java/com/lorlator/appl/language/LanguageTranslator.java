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

	public LanguageTranslator(Connection connection, ProcessContext context, PermittedObjectPool pool,
			ArticleSettings settings, Object config) {
		this.loader = new LanguageBundleLoader(connection, context, pool, null, settings);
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
