package com.lorlator.util;

import java.util.List;

/** A list of values as one text, the form in which a form field carries it. */
public final class ListFormat {

	private ListFormat() {
	}

	public static String join(List<String> values) {
		return String.join(",", values);
	}
}
