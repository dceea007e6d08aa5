package com.lorlator.appl.search.criteria;

import java.util.ArrayList;
import java.util.List;

/** Reads a criterion typed as a list: values separated by commas. */
public final class CriteriaParser {

	public static final String SEPARATOR = ",";

	private CriteriaParser() {
	}

	/** The non-blank values of the list, trimmed, in order. */
	public static List<String> split(String value) {
		List<String> values = new ArrayList<String>();
		if (value != null) {
			for (String token : value.split(SEPARATOR)) {
				if (!token.trim().isEmpty()) {
					values.add(token.trim());
				}
			}
		}
		return values;
	}
}
