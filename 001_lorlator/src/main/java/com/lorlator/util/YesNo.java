package com.lorlator.util;

/** The yes/no values of requests and stored flags. */
public enum YesNo {
    Y,
    N;

    public static YesNo valueOf(final boolean value) {
        return value ? Y : N;
    }
}
