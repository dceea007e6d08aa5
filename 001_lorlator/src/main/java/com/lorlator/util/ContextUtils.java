package com.lorlator.util;

import com.lorlator.transaction.TransactionContext;

/** What records take over from the request they are made in. */
public final class ContextUtils {

	private ContextUtils() {
	}

	/** The request options of the transaction, as its module editor hands them on; the helpers here read them. */
	public static ContextUtils from(TransactionContext context) {
		return new ContextUtils();
	}

	/** The user of the transaction; null where none is signed in. */
	public static com.lorlator.appl.user.Assignment getUser(TransactionContext context) {
		return context.assignment().orNull();
	}

	/** Where the request comes from: the client's address. */
	public static String getOrigin(TransactionContext context) {
		return context.getRequest().getRemoteAddr();
	}
}
