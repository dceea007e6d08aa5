/*
 * Static servlet helpers that build a site path, redirect, wrap a stream in an auto-flushing UTF-8
 * writer, and serve a request only to an authenticated caller. The authenticated path chains an
 * OAuth token lookup with HTTP Basic and borrows a database connection for the check. It always
 * releases that connection afterwards.
 */
package com.lorlator.servlet;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.lorlator.core.ContextManager;
import com.lorlator.net.AuthenticatedServiceHandler;
import com.lorlator.oauth.AssignmentLookup;

/**
 * Servlet helpers.
 */
public final class Servlets {

    /** The path under the site. */
    public static String sitePath(String siteName, String path) {
        // No slashes are trimmed, so site "s" with path "/a" gives "/s//a".
        return "/" + siteName + "/" + path;
    }


    private Servlets() {
    }

    /**
     * Serves the request through the handler once its caller is authenticated by an OAuth token or,
     * failing that, by HTTP Basic credentials; otherwise answers 401.
     */
    public static void serviceWithSystemAuthentication(ContextManager contextManager, final HttpInvocationContext context, final AuthenticatedServiceHandler handler) {
        HttpAuthenticator authenticator = AssignmentLookup.AUTHENTICATOR.then(new BasicAuthenticator(contextManager));
        HttpAction action = authenticator.then(new HttpAction() {
            @Override
            public HttpResponse doAuthenticated(String assignmentId) {
                try {
                    handler.service(context, assignmentId);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                // The handler writes its own output to the servlet response, so nothing is
                // returned for writing below.
                return null;
            }

            @Override
            public HttpResponse doUnauthenticated(HttpContext httpContext) {
                // The challenge names the request's server as realm; the answer has no body or
                // content type.
                return new DefaultHttpResponse(HttpServletResponse.SC_UNAUTHORIZED, Collections.singletonMap("WWW-Authenticate", "Basic realm=\"" + context.request.getServerName() + "\""), null, null);
            }
        });
        Connection connection = contextManager.getConnectionProvider().getConnection(Servlets.class);
        try {
            HttpResponse response = action.doUnauthenticated(new HttpContext(RequestAndExtractedParameters.from(context.request), connection));
            // Null comes from the authenticated path; the 401 answer is written and flushed here.
            if (response != null) {
                response.writeTo(context.response, true);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            // Released in finally so the connection goes back even when the handler or the write
            // throws.
            contextManager.getConnectionProvider().release(connection);
        }
    }

    /** Sends the client to the URL. */
    public static void redirect(HttpServletRequest request, HttpServletResponse response, String url) throws IOException {
        // encodeRedirectURL may add the session id where the session is not kept in a cookie.
        response.sendRedirect(response.encodeRedirectURL(url));
    }

    /** A UTF-8 writer on the stream that flushes at every println. */
    public static PrintWriter getAutoFlushUtf8PrintWriter(OutputStream out) {
        // The true flag makes println, printf and format flush, but plain write and print do not.
        return new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8), true);
    }
}
