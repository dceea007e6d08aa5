/*
 * Gathers a request's parameters into one read-only map with insertion order. The request's own
 * parameters go in first. Then the name="value" pairs of an OAuth Authorization header go in,
 * percent-decoded, and overwrite any request parameter with the same name. The map is built once
 * in from and kept alongside the request.
 */
package com.lorlator.servlet;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * A request with its parameters: the request's own (first value of each) and the protocol
 * parameters of an {@code Authorization: OAuth ...} header, which take precedence.
 */
public final class RequestAndExtractedParameters {

    /**
     * Matches name="value" pairs whose value holds no double quote; find skips the commas and
     * spaces between pairs.
     */
    private static final Pattern HEADER_PARAMETER = Pattern.compile("([A-Za-z0-9_.~-]+)=\"([^\"]*)\"");

    public final HttpServletRequest request;
    public final Map<String, String> parameters;

    private RequestAndExtractedParameters(HttpServletRequest request, Map<String, String> parameters) {
        this.request = request;
        this.parameters = Collections.unmodifiableMap(parameters);
    }

    public static RequestAndExtractedParameters from(HttpServletRequest request) {
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        for (Enumeration<String> names = request.getParameterNames(); names.hasMoreElements();) {
            String name = names.nextElement();
            // getParameter gives only the first value of a repeated name.
            parameters.put(name, request.getParameter(name));
        }
        String authorization = request.getHeader("Authorization");
        if (authorization != null && authorization.regionMatches(true, 0, "OAuth ", 0, 6)) {
            Matcher matcher = HEADER_PARAMETER.matcher(authorization.substring(6));
            while (matcher.find()) {
                // realm is skipped, so it never enters the map or overrides a request parameter of
                // that name.
                if (!"realm".equals(matcher.group(1))) {
                    parameters.put(matcher.group(1), percentDecode(matcher.group(2)));
                }
            }
        }
        return new RequestAndExtractedParameters(request, parameters);
    }

    private static String percentDecode(String value) {
        try {
            // URLDecoder also turns a plus into a space, so "a%20b+c" gives "a b c". UTF-8 is
            // always present in Java, so the catch is not reached.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
