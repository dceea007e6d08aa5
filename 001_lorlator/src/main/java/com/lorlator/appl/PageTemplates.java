package com.lorlator.appl;

/** The names of the page templates that transactions fill with values. */
public final class PageTemplates {

	/** A page that shows a message. */
	public static final String MESSAGE_PAGE = "message";

	/** A page that sends the browser on to another address. */
	public static final String REDIRECT_PAGE = "redirect";

	private PageTemplates() {
	}
}
