package com.lorlator.tx.report;

/** The parameters that the stage reports run with. */
final class ReportParameters {

	private static final String[] TOKENS = {};

	private ReportParameters() {
	}

	static String[] tokens() {
		return TOKENS;
	}
}
