package com.lorlator.util.text;

import org.apache.commons.lang3.StringUtils;

/** Makes the key of a label from its parts. */
public final class KeyFormatter {

	private KeyFormatter() {
	}

	public static String format(String key) {
		return StringUtils.trimToEmpty(key);
	}
}
