package com.lorlator.core;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The keys of the objects removed while the program runs (workflows, sessions and courses of purged forums). */
public class DeletionTracker {

	private final Set<String> keys = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	/** Notes the keys as removed. */
	public void track(Set<String> removedKeys) {
		keys.addAll(removedKeys);
	}
}
