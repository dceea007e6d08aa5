/*
 * Process-wide counters held as shared static AtomicLongs, which any thread may increment without
 * locking; nothing here resets or reads them.
 */
package com.lorlator.sql.stats;

import java.util.concurrent.atomic.AtomicLong;

/** Counters of the competency and job profile look-ups: statements run and rows read. */
public final class QueryStats {

	/**
	 * These are separate objects from the fields of the same names in CompetencyStats, so updating
	 * one class leaves the other unchanged.
	 */
	public static final AtomicLong count = new AtomicLong();
	public static final AtomicLong rows = new AtomicLong();
	public static final AtomicLong existsChecks = new AtomicLong();
	public static final AtomicLong idLookups = new AtomicLong();
	public static final AtomicLong bulkLoads = new AtomicLong();
	public static final AtomicLong rowsLoaded = new AtomicLong();
	public static final AtomicLong LOOKUP_COUNT = new AtomicLong();
	public static final AtomicLong QUERY_COUNT = new AtomicLong();
	public static final AtomicLong ITEM_COUNT = new AtomicLong();

	private QueryStats() {
	}
}
