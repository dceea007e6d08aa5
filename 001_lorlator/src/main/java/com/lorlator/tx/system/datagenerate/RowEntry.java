package com.lorlator.tx.system.datagenerate;

/**
 * One row read for a data load: its two columns and the value generated for it (null until then).
 */
final class RowEntry {

	final String first;

	final String second;

	final String generated;

	RowEntry(String first, String second, String generated) {
		this.first = first;
		this.second = second;
		this.generated = generated;
	}
}
