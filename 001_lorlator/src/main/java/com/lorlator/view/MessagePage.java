package com.lorlator.view;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * A page that shows a heading and a message, where a transaction has nothing else to show (an error, a done notice).
 * Each {@code with...} gives a new page; the page itself does not change.
 */
public final class MessagePage extends BasePage {

	private final String heading;

	private final String message;

	private final boolean navigationAllowed;

	private MessagePage(String heading, String message, boolean navigationAllowed) {
		super(navigationAllowed);
		this.heading = heading;
		this.message = message;
		this.navigationAllowed = navigationAllowed;
	}

	/** A page under the heading, with no message yet; whether it shows the site's navigation. */
	public static MessagePage create(String heading, boolean navigationAllowed) {
		return new MessagePage(heading, null, navigationAllowed);
	}

	/** A page that shows only the message, without the site's navigation. */
	public static MessagePage forMessage(String message) {
		return new MessagePage(null, message, false);
	}

	public MessagePage withMessage(String message) {
		return new MessagePage(heading, message, navigationAllowed);
	}

	public MessagePage withNavigation(boolean navigationAllowed) {
		return new MessagePage(heading, message, navigationAllowed);
	}

	public ContextView toView() {
		return this;
	}

	@Override
	protected String getHeading(PageContext context) {
		return heading;
	}

	@Override
	protected void formatBody(PageContext context) {
		if (message != null) {
			context.getPageBuffer().append("<p class=\"message\">").append(StringEscapeUtils.escapeHtml4(message)).append("</p>\n");
		}
	}
}
