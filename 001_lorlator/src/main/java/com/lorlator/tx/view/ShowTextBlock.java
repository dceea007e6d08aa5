package com.lorlator.tx.view;

import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.TextBlockView;

/** Shows the values of the parameter {@code entry} in one block of text ({@link TextBlockView}). */
public class ShowTextBlock implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		context.setView(new TextBlockView(context.getParameterValues("entry")));
	}
}
