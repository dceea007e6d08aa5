package com.lorlator.servlet;

import javax.servlet.http.HttpServlet;

import com.lorlator.core.ContextManager;

/**
 * Base of the application's servlets: gives them the running program's ContextManager.
 */
public abstract class EkpServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    protected ContextManager contextManager() {
        return ContextManager.getInstance();
    }
}
