package com.lorlator.net;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/** Encodes values (such as looked-up attribute values) for storing in and reading back from URL-safe text. */
public final class StringEncoder {

    private StringEncoder() {
    }

    /** The value URL-decoded from UTF-8, as {@link #encode} wrote it; null for null. */
    public static String decode(final String value) {
        try {
            return value == null ? null : URLDecoder.decode(value, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value URL-encoded in UTF-8; null for null. */
    public static String encode(final String value) {
        try {
            return value == null ? null : URLEncoder.encode(value, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
