package com.lorlator.core.index;

import java.sql.Connection;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The search indexes' manager: takes the objects whose index documents are out of date, per index type, until the
 * index build brings them up to date.
 */
public class IndexManager {

	private final Map<IndexType, Set<String>> pending = new ConcurrentHashMap<IndexType, Set<String>>();

	private final Set<IndexType> rebuilds = ConcurrentHashMap.newKeySet();

	/** Notes that every document of the index of the type must be rebuilt. */
	public void reindex(IndexType type) {
		rebuilds.add(type);
	}

	/**
	 * Notes objects whose documents in the index of the type must be rebuilt.
	 *
	 * @param wait whether the caller wants the documents rebuilt before it goes on
	 */
	public void reindex(IndexType type, Connection connection, Collection<String> ids, boolean wait) {
		synchronized (pending) {
			Set<String> set = pending.get(type);
			if (set == null) {
				set = new LinkedHashSet<String>();
				pending.put(type, set);
			}
			set.addAll(ids);
		}
	}
}
