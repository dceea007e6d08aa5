package com.lorlator.util.http;

import javax.servlet.http.HttpServletResponse;

/**
 * Adjusts a response (headers, caching) before its content is written.
 */
public interface ResponseCustomizer {
  void customize(HttpServletResponse response);
}
