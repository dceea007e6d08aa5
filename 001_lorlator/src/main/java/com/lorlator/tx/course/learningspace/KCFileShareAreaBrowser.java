/*
 * Shows the file share area for the knowledge-center area. It builds a file share page controller
 * and performs the fixed VIEW_FILE_SHARE action on it.
 */
package com.lorlator.tx.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.appl.course.learningspace.FileShareAction;
import com.lorlator.appl.course.learningspace.FileSharePage;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

public class KCFileShareAreaBrowser implements Transaction {
    @Override
    public final void execute(final TransactionContext transactionContext) {
        final FileSharePage pageController = new FileSharePage(transactionContext, AppArea.KNOWLEDGE_CENTER);
        // The controller is created in the same statement that performs the action and is not used
        // anywhere else.
        FileShareAction.VIEW_FILE_SHARE.perform(pageController);
    }
}
