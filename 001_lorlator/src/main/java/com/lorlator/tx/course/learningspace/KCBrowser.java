/*
 * Opens the knowledge-center page. It builds the page controller, clears the stored catalog view
 * state for the page's scope, then performs the controller's own view action.
 */
package com.lorlator.tx.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.appl.catalog.CatalogViewState;
import com.lorlator.appl.course.learningspace.KnowledgeCenterPage;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

public class KCBrowser implements Transaction {
    @Override
    public final void execute(final TransactionContext transactionContext) {
        final KnowledgeCenterPage pageController =
                new KnowledgeCenterPage(transactionContext, AppArea.KNOWLEDGE_CENTER);
        
        // Two entries are cleared: one keyed by the page's current filter, and one under the same
        // scope with a fixed filter key. Both are cleared before the view action runs, so the view
        // starts without leftover catalog state.
        CatalogViewState
                .of(pageController.getScope(),
                        pageController.getFilter())
                .clear();
        CatalogViewState
                .of(pageController.getScope(),
                        "")
                .clear();
        
        pageController.getViewAction().perform(pageController);
    }
}
