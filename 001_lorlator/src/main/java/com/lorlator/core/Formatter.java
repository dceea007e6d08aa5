package com.lorlator.core;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Formats a value for a page: its text, escaped for HTML; nothing for null.
 */
public class Formatter
{
	public String format(final Object value)
	{
		return value == null ? "" : StringEscapeUtils.escapeHtml4(String.valueOf(value));
	}
}
