package com.lorlator.sql.stats;

import java.util.concurrent.atomic.AtomicLong;

/** Counters of the competency look-ups: statements run and rows read. */
public final class CompetencyStats {

	public static final AtomicLong count = new AtomicLong();
	public static final AtomicLong rows = new AtomicLong();

	private CompetencyStats() {
	}
}
