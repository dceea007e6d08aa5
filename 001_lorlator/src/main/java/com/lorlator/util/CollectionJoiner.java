package com.lorlator.util;

import java.util.Collection;

/** Joins values into a list as SQL writes it. */
public final class CollectionJoiner {

	private CollectionJoiner() {
	}

	/** The values separated by ", ", e.g. {@code 1, 2, 3}. */
	public static String join(Collection<?> values) {
		StringBuilder sb = new StringBuilder();
		for (Object value : values) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(value);
		}
		return sb.toString();
	}
}
