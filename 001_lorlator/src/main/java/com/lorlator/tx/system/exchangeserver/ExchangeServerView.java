package com.lorlator.tx.system.exchangeserver;

import java.util.List;

import com.google.common.collect.ImmutableList;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.ContextView;

/**
 * The Exchange server form shown again after a save that did not redirect: the errors found in the
 * request and the result message.
 */
public class ExchangeServerView implements ContextView {

    private final SetExchangeServer transaction;

    private final List<String> errors;

    private final TransactionContext context;

    private final String resultMessage;

    public ExchangeServerView(final SetExchangeServer transaction, final List<String> errors, final TransactionContext context, final String resultMessage) {
        this.transaction = transaction;
        this.errors = ImmutableList.copyOf(errors);
        this.context = context;
        this.resultMessage = resultMessage;
    }

    public SetExchangeServer getTransaction() {
        return transaction;
    }

    public List<String> getErrors() {
        return errors;
    }

    public TransactionContext getContext() {
        return context;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
