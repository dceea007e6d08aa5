package com.lorlator.tx.cache;

import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.cache.CachedHeaderFormatter;

/**
 * Shows the cached page under the key (parameter {@code key}) with its header, heading and body.
 */
public class ShowCachedHeader implements Transaction {

	@Override
	public void execute(final TransactionContext context) {
		context.setView(new CachedHeaderFormatter(context.getStringParameter("key")));
	}
}
