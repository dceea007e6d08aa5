package com.lorlator.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * How often each kind of event (by its number) happened since the program started.
 */
public class Statistics {

	private final Map<Integer, AtomicLong> counts = new ConcurrentHashMap<Integer, AtomicLong>();

	/** Counts one event of the kind. */
	public void record(int kind) {
		counts.computeIfAbsent(kind, k -> new AtomicLong()).incrementAndGet();
	}

	/** The same as {@link #record(int)}, under the name that the catalog home page calls. */
	public void count(int kind) {
		record(kind);
	}
}
