package com.lorlator.api.rest.core.url;

/**
 * Builds the absolute links that REST answers carry.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** The URL made absolute against the scheme and authority (e.g. https://host:8443); an absolute URL stays. */
    public static String toAbsoluteUrl(String schemeAndAuthority, String url) {
        if (url.contains("://")) {
            return url;
        }
        return schemeAndAuthority + (url.startsWith("/") ? url : "/" + url);
    }

    /** The absolute URL of a path under the web application's context path. */
    public static String toContextUrl(String schemeAndAuthority, String contextPath, String path) {
        return toAbsoluteUrl(schemeAndAuthority, contextPath + (path.startsWith("/") ? path : "/" + path));
    }
}
