package com.lorlator.appl.context;

import com.lorlator.appl.cache.CacheableEntity;
import com.lorlator.appl.cache.EntityCache;

import java.util.EnumMap;
import java.util.Map;

/**
 * Drops what the program keeps in memory of a kind, so that it is read anew: one cache per kind.
 */
public class ContextResetter {

	private final Map<ContextResetType, EntityCache<CacheableEntity>> caches =
			new EnumMap<ContextResetType, EntityCache<CacheableEntity>>(ContextResetType.class);

	public ContextResetter() {
		for (ContextResetType type : ContextResetType.values()) {
			caches.put(type, new EntityCache<CacheableEntity>());
		}
	}

	public void reset(ContextResetType type) {
		caches.get(type).invalidate();
	}
}
