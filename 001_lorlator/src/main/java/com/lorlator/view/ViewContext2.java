package com.lorlator.view;

import com.lorlator.appl.access.AccessControl;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.util.MessageBundle;

import java.util.Locale;

/**
 * The page context as the views see it; every PageContext is one.
 */
public interface ViewContext2
{
	ContextManager getContextManager();

	UserSession getUserSession();

	MessageBundle getBundle();

	String getResourceString(String key);

	Locale getLocale();

	String getBaseUrl();

	AccessControl getAccessControl();

	/** The code of the transaction that renders the page. */
	String getTxCode();

	/** The request's anti-forgery token. */
	String getCsrfToken();
}
