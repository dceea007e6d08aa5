/*
 * Immutable pair of the request with its extracted parameters and a JDBC connection, given to
 * HttpAuthenticator lookups.
 */
package com.lorlator.servlet;

import java.sql.Connection;

public final class HttpContext {
    public final RequestAndExtractedParameters request;
    public final Connection connection;

    public HttpContext(RequestAndExtractedParameters request, Connection connection) {
        this.request = request;
        this.connection = connection;
    }
}
