/*
 * Lets subclasses return a response: execute calls respond and stores its result on the context.
 */
package com.lorlator.transaction;

import com.lorlator.servlet.DefaultHttpResponse;

/**
 * A transaction that answers with one response object.
 */
public abstract class AbstractTransaction implements Transaction {

    protected abstract DefaultHttpResponse respond(TransactionContext context) throws Exception;

    @Override
    public void execute(TransactionContext context) throws Exception {
        // If respond throws, the exception propagates and no response is set.
        context.setResponse(respond(context));
    }
}
