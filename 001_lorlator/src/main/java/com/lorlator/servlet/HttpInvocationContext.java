/*
 * Immutable pairing of a servlet request and response. Its equality and hash are computed from
 * both fields, so two contexts built from the same pair compare equal.
 */
package com.lorlator.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.ObjectUtils;

public class HttpInvocationContext {
    public final HttpServletRequest request;
    public final HttpServletResponse response;

    public HttpInvocationContext(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    public final String toString() {
        return this.request + ":" + this.response;
    }

    public final boolean equals(Object o) {
        if ((o instanceof HttpInvocationContext)) {
            HttpInvocationContext context = (HttpInvocationContext) o;
            // ObjectUtils.equals is null-safe, so two contexts with null fields in the same places
            // are equal.
            return (ObjectUtils.equals(this.request, context.request))
                    && (ObjectUtils.equals(this.response, context.response));
        }
        return false;
    }

    public final int hashCode() {
        int hash = 17;
        // ObjectUtils.hashCode gives 0 for null; with both fields null the hash is 17*37*37 =
        // 23273.
        hash = 37 * hash + ObjectUtils.hashCode(this.request);
        hash = 37 * hash + ObjectUtils.hashCode(this.response);
        return hash;
    }
}
