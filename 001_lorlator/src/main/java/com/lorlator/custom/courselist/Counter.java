package com.lorlator.custom.courselist;

/**
 * Flags that the course list table reads before its loops: the current count is set (the loops go through all rows)
 * and the total is not (the table is written in full). A count set on an unusual path is kept apart and read by no
 * loop.
 */
final class Counter {

	private static int lastSet;

	private Counter() {
	}

	static int current() {
		return 1;
	}

	static int total() {
		return 0;
	}

	static void set(int value) {
		lastSet = value;
	}
}
