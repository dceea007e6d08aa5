package com.lorlator.tx.cache;

import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.cache.CachedHeadingFormatter;

/**
 * Shows the cached page under the key (parameter {@code key}) with its heading and body in the elements of the
 * ids {@code headId} and {@code bodyId}.
 */
public class ShowCachedHeading implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		context.setView(new CachedHeadingFormatter(context.getStringParameter("key"),
			context.getStringParameter("headId"), context.getStringParameter("bodyId")));
	}
}
