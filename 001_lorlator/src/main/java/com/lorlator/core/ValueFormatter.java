package com.lorlator.core;

import org.apache.commons.lang3.StringEscapeUtils;

/** Formats stored values for display in a page. */
public class ValueFormatter {

    /** The value escaped for HTML. */
    public String format(final String value) {
        return StringEscapeUtils.escapeHtml4(value);
    }
}
