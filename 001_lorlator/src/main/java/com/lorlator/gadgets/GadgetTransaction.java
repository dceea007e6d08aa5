/*
 * Lets a subclass build one gadget per call; execute then sets that gadget's HTML as a 200
 * text/html response, so subclasses only supply buildGadget.
 */
package com.lorlator.gadgets;

import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

/**
 * A transaction that answers with one home-page gadget.
 */
public abstract class GadgetTransaction implements Transaction {

    protected abstract Gadget buildGadget(TransactionContext transactionContext) throws Exception;

    @Override
    public void execute(TransactionContext transactionContext) throws Exception {
        transactionContext.setResponse(buildGadget(transactionContext).toResponse());
    }
}
