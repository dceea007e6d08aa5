package com.lorlator.newreports.reportOptionsKey;

/**
 * How a report writes CSV files.
 */
public final class CSVFormat {

	private CSVFormat() {
	}

	/** The CSV formats, each stored under its code. */
	public enum Formats {
		DEFAULT_FORMAT("D");

		public final String code;

		Formats(String code) {
			this.code = code;
		}
	}
}
