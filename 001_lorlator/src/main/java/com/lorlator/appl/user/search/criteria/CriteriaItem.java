package com.lorlator.appl.user.search.criteria;

import com.lorlator.transaction.TransactionContext;

/** One criterion of a search screen; it reads its value from the request. */
public interface CriteriaItem {

    void apply(TransactionContext context);
}
