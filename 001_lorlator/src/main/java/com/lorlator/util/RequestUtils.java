package com.lorlator.util;

import javax.servlet.http.HttpServletRequest;

/**
 * What a request tells of its client.
 */
public final class RequestUtils {

    private RequestUtils() {
    }

    public static String getRemoteAddress(HttpServletRequest request) {
        return request.getRemoteAddr();
    }

    /** The client's browser signature (its User-Agent header), or null. */
    public static String getClientFingerprint(HttpServletRequest request) {
        return request.getHeader("User-Agent");
    }
}
