package com.lorlator.servlet;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * An HTTP answer: status, headers and a text body.
 */
public class DefaultHttpResponse implements HttpResponse {

    private final int status;
    private final Map<String, String> headers;
    private final String contentType;
    private final String body;

    private boolean error;

    /** Marks the answer as an error; the answer. */
    public DefaultHttpResponse setError(boolean error) {
        this.error = error;
        return this;
    }

    public DefaultHttpResponse(int status, Map<String, String> headers, String contentType, String body) {
        this.status = status;
        this.headers = new LinkedHashMap<String, String>(headers);
        this.contentType = contentType;
        this.body = body;
    }

    /** A builder of the answer with the status. */
    public static Builder builder(com.lorlator.net.Status status) {
        return new Builder(status.getCode());
    }

    /** Builds an answer: its status, headers and body. */
    public static final class Builder {

        private final int status;
        private final Map<String, String> headers = new LinkedHashMap<String, String>();

        Builder(int status) {
            this.status = status;
        }

        public Builder addHeader(ResponseHeader header) {
            headers.put(header.getName(), header.getValue());
            return this;
        }

        /** The answer, with the body as plain text where there is one. */
        public DefaultHttpResponse build(com.google.common.base.Optional<String> body) {
            return new DefaultHttpResponse(status, headers, "text/plain", body.orNull());
        }
    }

    @Override
    public void writeTo(HttpServletResponse response, boolean flush) throws IOException {
        response.setStatus(status);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            response.setHeader(header.getKey(), header.getValue());
        }
        if (body != null) {
            response.setCharacterEncoding(StandardCharsets.UTF_8.name());
            if (contentType != null) {
                response.setContentType(contentType);
            }
            response.getWriter().write(body);
        }
        if (flush) {
            response.flushBuffer();
        }
    }
}
