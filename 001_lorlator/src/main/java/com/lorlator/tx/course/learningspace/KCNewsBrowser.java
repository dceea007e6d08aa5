/*
 * Shows news for the knowledge-center area. It builds a news page controller and performs the view
 * action that the controller itself returns.
 */
package com.lorlator.tx.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.appl.course.learningspace.NewsPage;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

public class KCNewsBrowser implements Transaction {
	public static final String lookupKey = "".intern();
	
	@Override
	public final void execute(final TransactionContext transactionContext) {
		final NewsPage pageController =
				new NewsPage(transactionContext, AppArea.KNOWLEDGE_CENTER);
		
		// The controller both supplies the action and is the argument it acts on.
		pageController
            .getViewAction()
            .perform(pageController);
	}
}
