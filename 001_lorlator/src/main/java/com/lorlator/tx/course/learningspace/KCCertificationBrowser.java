/*
 * Shows the certification page for the knowledge-center area. It builds the certification page
 * controller and performs the VIEW certification action on it.
 */
package com.lorlator.tx.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.appl.course.learningspace.CertificationAction;
import com.lorlator.appl.course.learningspace.CertificationPage;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

public class KCCertificationBrowser implements Transaction {
    @Override
    public final void execute(final TransactionContext transactionContext) {
        final CertificationPage pageController =
                new CertificationPage(transactionContext, AppArea.KNOWLEDGE_CENTER);
        
        // The action is a fixed constant rather than one the controller chooses, so this
        // transaction always takes the view path.
        CertificationAction.VIEW.perform(pageController);
    }
}
