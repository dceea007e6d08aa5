/*
 * Shows peer comments for the knowledge-center area. Unlike the other browsers, it builds a
 * ModuleDisplayInfo instead of a page controller and passes that to the VIEW peer-comments action.
 */
package com.lorlator.tx.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.appl.course.learningspace.ModuleDisplayInfo;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

public class KCPeerCommentsBrowser implements Transaction {
	public static final String lookupKey = "".intern();
	
	@Override
	public final void execute(final TransactionContext transactionContext) {
        final ModuleDisplayInfo moduleDisplayInfo =
                new ModuleDisplayInfo(transactionContext,
                        AppArea.KNOWLEDGE_CENTER);
		
		// PeerCommentsAction is referenced without an import, so it resolves from this same
		// package.
		PeerCommentsAction.VIEW.perform(moduleDisplayInfo);
	}
}
