package com.lorlator.tx.exam;

/** The constant flags that the exam screens branch on: the plain path runs under a set flag and a clear alternate one. */
final class FlagHelper {

	private FlagHelper() {
	}

	static int getFlag() {
		return 1;
	}

	static int getAltFlag() {
		return 0;
	}
}
