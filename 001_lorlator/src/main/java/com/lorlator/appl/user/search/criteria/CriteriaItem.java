package com.lorlator.appl.user.search.criteria;

import com.lorlator.transaction.TransactionContext;

/** One criterion of a search screen; it reads its value from the request. */
public interface CriteriaItem {

    void apply(TransactionContext context);    /**
     * The SQL condition of the criterion, its values added to params (as placeholders in the condition); null for a
     * criterion that sets no condition.
     */
    default String buildCondition(java.util.List<Object> params, java.util.Set<Object> modifiers,
            com.lorlator.clock.DatabaseType databaseType) {
        return null;
    }


}
