package com.lorlator.appl.cache;

import com.lorlator.appl.errors.ErrorAdapter;
import com.lorlator.core.index.IndexType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Objects the application keeps in memory, by index type and key; an entry is dropped once its object changed. */
public class ApplicationCache implements ErrorAdapter {

	private final Map<IndexType, Map<String, Object>> entries = new ConcurrentHashMap<IndexType, Map<String, Object>>();

	/** Drops the entry of the object with the key. */
	public void invalidate(IndexType type, String key) {
		final Map<String, Object> region = entries.get(type);
		if (region != null) {
			region.remove(key);
		}
	}
}
