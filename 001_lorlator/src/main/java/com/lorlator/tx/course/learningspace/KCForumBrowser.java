/*
 * Shows the forum for the knowledge-center area. It builds a forum page controller and performs
 * the fixed VIEW_FORUM action on it.
 */
package com.lorlator.tx.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.appl.course.learningspace.ForumAction;
import com.lorlator.appl.course.learningspace.ForumPage;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

public class KCForumBrowser implements Transaction {
    @Override
    public final void execute(final TransactionContext transactionContext) {
        final ForumPage pageController =
                new ForumPage(transactionContext, AppArea.KNOWLEDGE_CENTER);
        
        // Unlike the news transaction, the action is named here rather than asked of the
        // controller.
        ForumAction.VIEW_FORUM.perform(pageController);
    }
}
