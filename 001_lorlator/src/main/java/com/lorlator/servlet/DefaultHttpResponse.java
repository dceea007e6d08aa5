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

    public DefaultHttpResponse(int status, Map<String, String> headers, String contentType, String body) {
        this.status = status;
        this.headers = new LinkedHashMap<String, String>(headers);
        this.contentType = contentType;
        this.body = body;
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
