package com.lorlator.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * A finished HTTP answer that can be written to the servlet response.
 */
public interface HttpResponse {

    void writeTo(HttpServletResponse response, boolean flush) throws IOException;
}
