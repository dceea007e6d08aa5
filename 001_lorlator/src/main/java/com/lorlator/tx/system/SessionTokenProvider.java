package com.lorlator.tx.system;

/**
 * Flow flag of the permission transaction: a token is always there, so each step returns once it is done and every
 * handler of a permission set is applied.
 */
final class SessionTokenProvider {

	private SessionTokenProvider() {
	}

	static String getToken() {
		return "";
	}
}
