package com.lorlator.appl.language;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableMap;
import com.lorlator.util.Pair;

/**
 * Keeps the (object id, bundle id) pairs whose bundle was not found in the cache.
 */
class UncachedPairFilter implements Predicate<Pair<String, String>> {

	private final LanguageBundleManager manager;

	private final ImmutableMap<String, LanguageSummary> cached;

	UncachedPairFilter(LanguageBundleManager manager, ImmutableMap<String, LanguageSummary> cached) {
		this.manager = manager;
		this.cached = cached;
	}

	@Override
	public boolean apply(Pair<String, String> pair) {
		return !cached.containsKey(pair.second);
	}
}
