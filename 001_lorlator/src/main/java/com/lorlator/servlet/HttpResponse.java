package com.lorlator.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * A finished HTTP answer that can be written to the servlet response.
 */
public interface HttpResponse {

    /** A 200 answer with the HTML body. */
    static DefaultHttpResponse ok(String body) {
        return new DefaultHttpResponse(HttpServletResponse.SC_OK, java.util.Collections.<String, String>emptyMap(), "text/html", body);
    }

    /** A 200 answer with the body given. */
    static DefaultHttpResponse ok(com.google.common.base.Supplier<String> body) {
        return ok(body.get());
    }

    /** A 200 answer with the bytes written to the body, of the content type given. */
    static HttpResponse ok(String contentType, java.io.ByteArrayOutputStream body) {
        return (response, flush) -> {
            response.setContentType(contentType);
            response.setContentLength(body.size());
            body.writeTo(response.getOutputStream());
            if (flush) {
                response.flushBuffer();
            }
        };
    }

    void writeTo(HttpServletResponse response, boolean flush) throws IOException;
}
