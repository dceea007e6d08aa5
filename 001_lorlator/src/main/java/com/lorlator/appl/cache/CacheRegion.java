package com.lorlator.appl.cache;

/**
 * The regions of the site's caches that are cleared apart.
 */
public enum CacheRegion {
	LEARNING_PATH
}
