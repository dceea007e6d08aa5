package com.lorlator.util;

import java.util.List;

/** Text helpers of the printed documents. */
public final class TextUtil {

    private TextUtil() {
    }

    /** The non-blank parts in their order, separated by a comma and a space (the parts of one address line). */
    public static String join(final List<String> parts) {
        final StringBuilder b = new StringBuilder();
        for (final String part : parts) {
            if (part != null && !part.trim().isEmpty()) {
                b.append(b.length() == 0 ? "" : ", ").append(part.trim());
            }
        }
        return b.toString();
    }
}
