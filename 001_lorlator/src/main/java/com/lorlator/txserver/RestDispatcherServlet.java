/*
 * Keeps a failure to start the Spring context away from the servlet container. init catches the
 * failure, sets the failed flag and reports it through TxServer.report. service then answers every
 * later request with 503 instead of dispatching it.
 */
package com.lorlator.txserver;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Spring's dispatcher for the REST controllers. Where its context cannot start, that is reported
 * once and its requests are answered with 503.
 */
final class RestDispatcherServlet extends DispatcherServlet {

    private static final long serialVersionUID = 1L;

    /**
     * volatile, so that request threads see the value written by the thread that ran init.
     */
    private volatile boolean failed;

    RestDispatcherServlet(WebApplicationContext context) {
        super(context);
    }

    @Override
    public void init(ServletConfig config) {
        try {
            super.init(config);
        } catch (ServletException | RuntimeException | LinkageError e) {
            failed = true;
            TxServer.report("REST controllers", e);
        }
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        if (failed) {
            response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
            return;
        }
        super.service(request, response);
    }
}
