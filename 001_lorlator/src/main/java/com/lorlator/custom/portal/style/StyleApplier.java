package com.lorlator.custom.portal.style;

import com.lorlator.appl.user.Assignment;
import com.lorlator.transaction.TransactionContext;

/**
 * The portal style step of a registration. The site defines no portal styles, so none applies.
 */
public final class StyleApplier {

	private StyleApplier() {
	}

	public static StyleResult apply(TransactionContext context, int registrationStep, Assignment user, String password) {
		return new StyleResult(false, true, null);
	}
}
