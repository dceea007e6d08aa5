/*
 * Shows the personal notebook for the knowledge-center area. It builds a notebook page controller
 * and performs the fixed VIEW notebook action on it.
 */
package com.lorlator.tx.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.appl.course.learningspace.NotebookAction;
import com.lorlator.appl.course.learningspace.NotebookPage;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

public class KCPersonalNotebookBrowser implements Transaction {
    @Override
    public final void execute(final TransactionContext transactionContext) {
        final NotebookPage pageController =
                new NotebookPage(transactionContext, AppArea.KNOWLEDGE_CENTER);
        
        // The action is a constant, so this transaction always takes the notebook view path
        // whatever the controller's state.
        NotebookAction.VIEW.perform(pageController);
    }
}
