package com.lorlator.transaction;

import com.lorlator.view.ContextView;
import com.lorlator.view.MessagePage;

/**
 * What transactions show where the data they work on could not be read or written.
 */
public final class DataAccessTransaction {

	/** The page that tells the user that the data could not be reached. */
	public static final ContextView ERROR_VIEW = MessagePage.create("error.dataAccess", true);

	/** The page that tells the user that the data may not be reached. */
	public static final ContextView DENIED_VIEW = MessagePage.create("error.accessDenied", true);

	private DataAccessTransaction() {
	}
}
