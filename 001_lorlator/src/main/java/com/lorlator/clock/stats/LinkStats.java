package com.lorlator.clock.stats;

import java.util.concurrent.atomic.AtomicLong;

/** Counters of the competency link look-ups: single and list look-ups, and rows read. */
public final class LinkStats {

	public static final AtomicLong singleLookups = new AtomicLong();
	public static final AtomicLong listLookups = new AtomicLong();
	public static final AtomicLong rowsLoaded = new AtomicLong();

	private LinkStats() {
	}
}
