/*
 * Reads every placement row through QueryRunner, sorted by placement id, and keys each by its id
 * in an insertion-ordered map, so callers iterate placements in id order.
 */
package com.lorlator.appl.capacity;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.core.ContextManager;

/**
 * Loads the placements ({@code capacity_placement} table).
 */
public class CapacityLoader {

	private final ContextManager contextManager;

	private final Connection connection;

	public CapacityLoader(ContextManager contextManager, Connection connection) {
		this.contextManager = contextManager;
		this.connection = connection;
	}

	/** All placements, by id. */
	public Map<String, CapacityInfo> load() {
		// LinkedHashMap keeps the query's ORDER BY; a repeated id replaces the earlier value but
		// keeps its first position.
		final Map<String, CapacityInfo> placements = new LinkedHashMap<String, CapacityInfo>();
		for (CapacityInfo placement : QueryRunner.queryList("CapacityLoader.load", connection,
				"SELECT placement_id, name FROM capacity_placement ORDER BY placement_id",
				rs -> new CapacityInfo(rs.getString(1), rs.getString(2)))) {
			placements.put(placement.id, placement);
		}
		return placements;
	}
}
