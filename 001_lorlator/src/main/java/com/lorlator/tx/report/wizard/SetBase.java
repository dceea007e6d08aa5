package com.lorlator.tx.report.wizard;

/** The constant flag that the report-wizard screens branch on: the plain path runs under a set flag. */
final class SetBase {

	private SetBase() {
	}

	static int getFlag() {
		return 1;
	}
}
