package com.lorlator.appl.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A cache of entities by their primary keys.
 *
 * @param <E> the type of the entities
 */
public class EntityCache<E extends CacheableEntity> {

	private final Map<String, E> entries = new ConcurrentHashMap<String, E>();

	/** @return the cached entity with the key, or null. */
	public E get(final String key) {
		return key == null ? null : entries.get(key);
	}

	public void put(final String key, final E entity) {
		if (key != null && entity != null) {
			entries.put(key, entity);
		}
	}

	/** Drops every entry. */
	public void invalidate() {
		entries.clear();
	}

	/** The same as {@link #invalidate()}. */
	public void clear() {
		invalidate();
	}

	/** Brings the entry with the key up to date: drops it, so that it is loaded anew. */
	public void update(final java.sql.Connection connection, final String key) {
		invalidate(key);
	}

	/** Drops the entry with the key. */
	public void invalidate(final String key) {
		remove(key);
	}

	public void remove(final String key) {
		if (key != null) {
			entries.remove(key);
		}
	}

	/** Reads the entities anew: drops every entry, so that each is loaded again when it is asked for. */
	public void reload(final java.sql.Connection connection) {
		invalidate();
	}
}
