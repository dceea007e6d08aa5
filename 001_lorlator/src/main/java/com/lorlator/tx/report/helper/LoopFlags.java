package com.lorlator.tx.report.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The marked entries of a report section, stored as a comma-separated selection. */
public final class LoopFlags {

	private LoopFlags() {
	}

	/** The entries of the selection; none for null or blank. */
	public static List<String> parse(String selection) {
		if (selection == null || selection.trim().isEmpty()) {
			return new ArrayList<>();
		}
		List<String> values = new ArrayList<>();
		for (String value : Arrays.asList(selection.split(","))) {
			values.add(value.trim());
		}
		return values;
	}
}
