package com.lorlator.custom.porsche.mapping.account;

import com.lorlator.view.PageContext;

/**
 * Obfuscation leftover read by the account mapper; holds no contexts on the plain path.
 */
final class RowSupport {

	private RowSupport() {
	}

	static PageContext[] getContexts() {
		return null;
	}
}
