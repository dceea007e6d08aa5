package com.lorlator.tx.home;

import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Localizable;

/** The learner's catalog home page: the transaction that the dispatcher serves; its work is in the base. */
public final class CatalogHomeTx extends AbstractCatalogHomeTx {

	public CatalogHomeTx() {
		super(true);
	}

	@Override
	protected Localizable createHomeTable(TransactionContext context) {
		return createHomeTableOrError(context);
	}

	/** The base lists the learner's courses itself, so this page adds none. */
	@Override
	void appendCourses(TransactionContext context) {
	}
}
