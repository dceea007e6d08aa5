/*
 * Handles the initiate transaction, reachable under two paths.
 */
package com.lorlator.oauth.initiate;

import com.lorlator.transaction.Paths;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

@Paths({ "oauth/initiate", "initiate" })
public final class InitiateTx implements Transaction {
    @Override
    public final void execute(final TransactionContext context) {
        // Only POST requests get a response built per request; any other method receives the
        // shared fallback response from InitiateSupport.
        context.setResponse(context.isPost() ? InitiateResponseFactory.create(context).build() : InitiateSupport.fallbackResponse);
    }
}
