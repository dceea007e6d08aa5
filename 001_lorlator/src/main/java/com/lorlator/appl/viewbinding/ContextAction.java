package com.lorlator.appl.viewbinding;

import com.lorlator.transaction.TransactionContext;

/**
 * An action that binds a view to a transaction's context.
 */
public interface ContextAction {

    void applyView(TransactionContext c);
}
