package com.lorlator.util;

/** Writes flags as requests and stored records hold them. */
public final class BooleanFormat {

    private BooleanFormat() {
    }

    public static String format(final boolean value) {
        return TextUtils.formatBoolean(value);
    }
}
