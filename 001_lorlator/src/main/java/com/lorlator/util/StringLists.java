package com.lorlator.util;

import java.util.Collection;
import java.util.List;

/**
 * Lists of texts written out.
 */
public final class StringLists {

	private StringLists() {
	}

	/** The texts as an SQL list of quoted literals, each quote doubled: ('a','b'). */
	public static String toSqlList(List<?> values) {
		StringBuilder sb = new StringBuilder("(");
		for (Object value : values) {
			if (sb.length() > 1)
				sb.append(',');
			sb.append('\'').append(String.valueOf(value).replace("'", "''")).append('\'');
		}
		return sb.append(')').toString();
	}

	/** The texts separated by commas. */
	public static String join(Collection<String> values) {
		return String.join(",", values);
	}
}
