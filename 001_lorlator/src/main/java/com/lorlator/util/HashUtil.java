package com.lorlator.util;

/** Builds hash codes from a record's fields, one field after the other. */
public final class HashUtil {

    private HashUtil() {
    }

    /** The hash so far combined with the value's (0 for null). */
    public static int hash(final int hash, final Object value) {
        return 31 * hash + (value == null ? 0 : value.hashCode());
    }
}
