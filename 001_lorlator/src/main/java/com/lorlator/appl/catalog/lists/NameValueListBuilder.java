/*
 * Builds lists of name/value pairs for selection inputs from three sources: navigation items
 * filtered by config and user role, article-settings catalogs filtered by permitted ids, and items
 * from a database query sorted by value. A static cached key, shared by every instance, changes
 * behaviour: while it is non-null, the loops keep only their first element and untyped catalogs
 * also get permission filtering. buildOptions sets that key whenever no current transaction
 * exists, so later calls on any instance see it.
 */
package com.lorlator.appl.catalog.lists;

import com.lorlator.objects.ObjectType;
import com.lorlator.appl.nav.NavItem;
import com.lorlator.appl.article.ArticleSettings;
import com.lorlator.appl.settings.Catalog;
import com.lorlator.appl.language.ItemQuery;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.ContextManager;
import com.lorlator.net.NameValuePair;
import com.lorlator.view.select.SelectFactory;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

public class NameValueListBuilder {

	private final Connection connection;

	/**
	 * Null until setCachedKey or buildOptions assigns it.
	 */
	private static String cachedKey = null;

	private static final String defaultKey;

	static {
		String rawKey = "";
		StringBuilder keyBuilder = new StringBuilder();
		char[] chars = rawKey.toCharArray();
		int state = 221;

		for (int i = 0, l = chars.length; i < l; i++) {
			int m;
			switch (i % 7) {
				case 0:
					m = 84;
					break;
				case 1:
					m = 106;
					break;
				case 2:
					m = 152;
					break;
				case 3:
					m = 30;
					break;
				case 4:
					m = 77;
					break;
				case 5:
					m = 41;
					break;
				default:
					m = 92;
			}

			char c = (char) (chars[i] ^ (state ^ m));
			keyBuilder.append(c);
		}

		defaultKey = keyBuilder.toString().intern();
	}

	/**
	 * The connection is stored as given and used by bundleOptions for its item query.
	 */
	public NameValueListBuilder(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Pairs follow the order of the filtered items, pairing each item code with its name in the
	 * given locale.
	 */
	public List<NameValuePair> localizedOptions(ContextManager contextManager, Locale locale) {
		String cached = getCachedKey();
		NavItem[] items = NavItem.filterItems(contextManager.getConfig(), contextManager.getUser().getRole());
		List<NameValuePair> options = new ArrayList<>(items.length);

		for (int i = 0, j = items.length; i < j; i++) {
			NavItem item = items[i];
			options.add(new NameValuePair(item.getCode(), item.getLocalizedName(locale)));
			// once a key is cached, only the first item is taken
			if (cached != null) {
				PageContext.setParameters(new String[4]);
				break;
			}
		}

		return options;
	}

	public List<NameValuePair> categoryOptions(ArticleSettings settings, PermittedObjectPool pool) {
		return this.buildOptions(settings.getCategoryCatalog(), pool, ObjectType.CATEGORY);
	}

	public List<NameValuePair> catalogSubjectOptions(ArticleSettings settings, PermittedObjectPool pool) {
		return this.buildOptions(settings.getSubjectCatalog(), pool, ObjectType.CATALOG_SUBJECT);
	}

	/**
	 * A null object type skips permission filtering unless a cached key is already set.
	 */
	public List<NameValuePair> allOptions(ArticleSettings settings, PermittedObjectPool pool) {
		return this.buildOptions(settings.getGeneralCatalog(), pool, null);
	}

	/**
	 * Each listed item becomes a pair through the bundle, and the pairs are sorted in ascending
	 * order of value.
	 */
	public Collection<NameValuePair> bundleOptions(ResourceBundle bundle) {
		return new ItemQuery(this.connection).listItems().stream().map(SelectFactory.toNameValuePair(bundle)).sorted(Comparator.comparing(NameValueListBuilder::getPairValue)).collect(Collectors.toList());
	}

	<K, V> List<NameValuePair> buildOptions(Catalog<K, V> catalog, PermittedObjectPool pool, ObjectType objectType) {
		String cached = getCachedKey();
		List<NameValuePair> options = new ArrayList(catalog.getKeys().size());
		Set allowed;
		// A typed call always filters; an untyped one filters only when a key is cached.
		if (objectType == null) {
			allowed = null;
			if (cached != null) {
				allowed = this.allowedKeys(this.connection, pool, objectType);
			}
		} else {
			allowed = this.allowedKeys(this.connection, pool, objectType);
		}

		String k;
		V v;
		for (Map.Entry<K, V> entry : catalog.asMap().entrySet()) {
			// Keys and values are cast to String, so a catalog holding other types throws
			// ClassCastException here.
			k = (String) entry.getKey();
			v = entry.getValue();
			// With allowed {"a"} and entries a→A and b→B, only a→A is added.
			if (allowed == null || allowed.contains(k)) {
				options.add(new NameValuePair(k, (String) v));
			}
			// once a key is cached, only the first entry is taken
			if (cached != null) {
				break;
			}
		}

		// Outside a transaction, this sets the shared key to a non-null value, so every later call
		// returns at most one option.
		if (PageContext.getCurrentTransaction() == null) {
			setCachedKey(defaultKey);
		}

		return options;

	}

	/**
	 * The ids come only from the pool for the given type, which may be null.
	 */
	private final Set<String> allowedKeys(Connection originalConnection, PermittedObjectPool pool, ObjectType objectType) {
		return pool.getPermittedIds(objectType);

	}

	private static String getPairValue(NameValuePair pair) {
		return pair.value;
	}

	/**
	 * This is static, so the value applies to all instances at once.
	 */
	public static void setCachedKey(String cachedKey) {
		NameValueListBuilder.cachedKey = cachedKey;
	}

	public static String getCachedKey() {
		return cachedKey;
	}
}
