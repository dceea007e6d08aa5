/*
 * Guava function turning each map entry into a Pair of its key and value, in that order.
 */
package com.lorlator.dao.competency;

import com.google.common.base.Function;
import com.lorlator.util.Pair;
import java.util.Map;

/** A map entry as a pair. */
class EntryToPairFunction implements Function<Map.Entry<String, String>, Pair<String, String>> {

	@Override
	public Pair<String, String> apply(Map.Entry<String, String> entry) {
		return Pair.of(entry.getKey(), entry.getValue());
	}
}
