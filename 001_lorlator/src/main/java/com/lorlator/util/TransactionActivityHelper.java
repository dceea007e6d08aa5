package com.lorlator.util;

import com.lorlator.transaction.TransactionContext;

/**
 * Describes a transaction request for the activity log.
 */
public final class TransactionActivityHelper {

    private TransactionActivityHelper() {
    }

    /** The request's method, path and query. */
    public static String describe(TransactionContext context) {
        String query = context.getRequest().getQueryString();
        return context.getRequest().getMethod() + " " + context.getRequest().getRequestURI() + (query == null ? "" : "?" + query);
    }
}
