package com.lorlator.tx.accounts;

/**
 * The flag that the invoice printing reads before its loops: false, so that every account and
 * every line of an invoice is printed.
 */
final class ListAcct {

	private ListAcct() {
	}

	static boolean firstOnly() {
		return false;
	}
}
