package com.lorlator.view.content.provider;

import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.ecs.html.Form;

import com.lorlator.appl.access.AccessControl;
import com.lorlator.appl.user.Assignment;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.view.PageContext;

/** The request that a page's form is built for, as seen from the page it is shown on. */
public class PageRequest {

	private final PageContext context;

	public PageRequest(final PageContext context) {
		this.context = context;
	}

	public ContextManager getContextManager() {
		return context.getContextManager();
	}

	public ResourceBundle getBundle() {
		return context.getBundle();
	}

	/** A form posting to the action, carrying the request's anti-forgery token. */
	public Form createForm(final String action) {
		return context.newFormWithCsrfToken(action);
	}

	/** The display name of the user of the id; the id itself where there is no such user. */
	public String lookupParam(final String userId) {
		final Assignment user = userId == null ? null : Assignment.find(context.getContextManager(), context.getConnection(), userId);
		return user == null ? userId : user.getFullName();
	}

	/** The value as a form field carries it: blank for none. */
	public String lookupValue(final String value) {
		return value == null ? "" : value;
	}

	/** The time zone in which the page's dates are shown. */
	public TimeZone getDateOptions() {
		return context.timeZone();
	}

	/** The URL that the page's forms and links go to. */
	public String getPageName() {
		return context.getBaseUrl();
	}

	public AccessControl getAccess() {
		return context.getAccessControl();
	}

	public UserSession getUser() {
		return context.getUserSession();
	}
}
