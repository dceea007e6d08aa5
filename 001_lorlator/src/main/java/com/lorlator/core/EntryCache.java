/*
 * Reads a lookup table's two-column query into a map the first time getEntries is called, then
 * hands back that same map on later calls; synchronized guards the first load.
 */
package com.lorlator.core;

import com.lorlator.A.values.QueryRunner;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The entries (key to name) of a lookup table, read on first use and kept. */
public class EntryCache {

	private final ContextManager contextManager;

	private final String label;

	private final String sql;

	/**
	 * Null until a load succeeds; if the query throws, it stays null and the next call retries.
	 */
	private Map<String, String> entries;

	EntryCache(ContextManager contextManager, String label, String sql) {
		this.contextManager = contextManager;
		this.label = label;
		this.sql = sql;
	}

	public synchronized Map<String, String> getEntries() {
		if (entries == null) {
			Connection connection = contextManager.getConnectionProvider().getConnection(EntryCache.class);
			try {
				List<Pair<String, String>> rows = QueryRunner.queryForList(label, connection, sql,
						rs -> Pair.of(rs.getString(1), rs.getString(2)));
				// Keeps the query's row order; a repeated key keeps its first position but takes
				// the later row's name.
				entries = new LinkedHashMap<String, String>();
				for (Pair<String, String> row : rows) {
					entries.put(row.first, row.second);
				}
			} finally {
				contextManager.getConnectionProvider().release(connection);
			}
		}
		return entries;
	}
}
