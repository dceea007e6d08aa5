package com.lorlator.servlet;

/**
 * What a request does, once for an authenticated caller and once for one that is not.
 */
public interface HttpAction {

    HttpResponse doAuthenticated(String assignmentId);

    HttpResponse doUnauthenticated(HttpContext context);
}
