/*
 * A transaction that builds an assessment-workflow page controller for the knowledge-center area,
 * then runs the view action that the controller itself supplies, handing the controller back to
 * it.
 */
package com.lorlator.tx.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.appl.course.learningspace.AssessmentWorkflowPage;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

public class KCAssessmentWorkflowBrowser implements Transaction {
    @Override
    public final void execute(final TransactionContext transactionContext) {
        final AssessmentWorkflowPage pageController =
                new AssessmentWorkflowPage(transactionContext, AppArea.KNOWLEDGE_CENTER);

        // The action is taken from the controller rather than from a fixed constant, as the
        // certification and forum transactions use.
        pageController.getViewAction().perform(pageController);
    }
}
