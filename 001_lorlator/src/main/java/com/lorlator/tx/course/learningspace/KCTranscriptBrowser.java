/*
 * Shows the transcript for the knowledge-center area. It builds a ProfileListMapper for that area
 * and performs SectionImpl's VIEW action on it as the page controller.
 */
package com.lorlator.tx.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.appl.course.learningspace.ProfileListMapper;
import com.lorlator.appl.course.learningspace.SectionImpl;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

public class KCTranscriptBrowser implements Transaction {
	@Override
	public final void execute(final TransactionContext transactionContext) {
        final ProfileListMapper pageController =
				new ProfileListMapper(transactionContext,
						AppArea.KNOWLEDGE_CENTER);
		
		// The action is a fixed constant on SectionImpl, applied to the mapper built just above.
		SectionImpl.VIEW.perform(pageController);
	}
}
