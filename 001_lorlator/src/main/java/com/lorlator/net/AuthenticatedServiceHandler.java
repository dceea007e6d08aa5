package com.lorlator.net;

import java.io.IOException;

import com.lorlator.servlet.HttpInvocationContext;

/**
 * Serves a request once its caller is authenticated, with the caller's assignment id.
 */
public interface AuthenticatedServiceHandler {

    void service(HttpInvocationContext context, String assignmentId) throws IOException;
}
