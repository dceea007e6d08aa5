/*
 * Base for servlets that handle both GET and POST by passing the request and response to
 * Servlets.serviceWithSystemAuthentication, along with the servlet's context manager. The handler
 * given there forwards the context and assignment id it receives to the subclass's abstract
 * service.
 */
package com.lorlator.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.lorlator.net.AuthenticatedServiceHandler;

public abstract class HttpBasicAuthenticationServlet extends EkpServlet {
    private static final long serialVersionUID = 1L;

    protected HttpBasicAuthenticationServlet() {
    }

    protected abstract void service(HttpInvocationContext context, String assignmentId) throws IOException;

    /**
     * GET and POST are final, so subclasses cannot skip process.
     */
    protected final void doGet(HttpServletRequest request, HttpServletResponse response) {
        process(new HttpInvocationContext(request, response));
    }

    protected final void doPost(HttpServletRequest request, HttpServletResponse response) {
        process(new HttpInvocationContext(request, response));
    }

    protected void process(HttpInvocationContext context) {
        Servlets.serviceWithSystemAuthentication(contextManager(), context, new AuthenticatedServiceHandler() {
            public final void service(HttpInvocationContext context, String assignmentId) throws IOException {
                // The qualified this is required because the anonymous handler has its own service
                // method with the same signature; an unqualified call would recurse into itself.
                HttpBasicAuthenticationServlet.this.service(context, assignmentId);
            }
        });
    }
}
