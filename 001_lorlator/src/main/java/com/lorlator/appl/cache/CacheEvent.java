package com.lorlator.appl.cache;

/**
 * What changed in a cached object, as published to the listeners of the cache.
 */
public enum CacheEvent {
	/** A learner's transcript (course list) was loaded or reset. */
	TRANSCRIPT,
	/** A learner's learning path was set. */
	LEARNING_PATH
}
