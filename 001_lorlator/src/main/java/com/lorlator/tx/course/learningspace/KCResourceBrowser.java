/*
 * Shows learning resources for the knowledge-center area. It builds a resource page controller and
 * performs the fixed VIEW_RESOURCE action on it.
 */
package com.lorlator.tx.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.appl.course.learningspace.ResourceAction;
import com.lorlator.appl.course.learningspace.ResourcePage;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

public class KCResourceBrowser implements Transaction {
    @Override
    public final void execute(final TransactionContext transactionContext) {
        final ResourcePage pageController =
                new ResourcePage(transactionContext, AppArea.KNOWLEDGE_CENTER);
        
        // The action is named directly rather than chosen by the controller, so the resource view
        // path is always taken.
        ResourceAction.VIEW_RESOURCE.perform(pageController);
    }
}
