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

	/** The value of the request parameter whose name matches regardless of case, or null. */
	String getStringParameterIgnoreCase(String name);

	com.lorlator.screen.Layout getLayout();

	/** Calendars in the user's time zone and locale. */
	com.lorlator.util.CalendarFactory calendarFactory();

	/** The user's time zone. */
	java.util.TimeZone timeZone();

	/** The site's title-and-id format. */
	com.lorlator.format.IdFormat2 getTitleAndIdFormat();

	/** The value encrypted for a request parameter. */
	String encryptStringParameter(String value);

	/** The signed-in user's account, absent for an anonymous request. */
	com.google.common.base.Optional<com.lorlator.appl.user.Assignment> assignment();
}
