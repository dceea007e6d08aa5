/*
 * Lists the user's instructors in the knowledge-center area. A contact page controller is built
 * for the instructors contact type, then the view-instructors action is performed on it.
 */
package com.lorlator.tx.course.learningspace;

import com.lorlator.appl.AppArea;
import com.lorlator.appl.course.learningspace.ContactAction;
import com.lorlator.appl.course.learningspace.ContactPage;
import com.lorlator.appl.course.learningspace.ContactType;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

public class KCContactInstructorsBrowser implements Transaction {
	public static final String lookupKey = "".intern();
	
	@Override
	public final void execute(final TransactionContext transactionContext) {
        // Only the contact type and the action differ from the learning-group members transaction,
        // so changing one without the other would mismatch the page and the view.
        final ContactPage pageController =
				new ContactPage(transactionContext, ContactType.CONTACT_MY_INSTRUCTORS,
                        AppArea.KNOWLEDGE_CENTER);
		
		ContactAction.VIEW_INSTRUCTORS.perform(pageController);
	}
}
