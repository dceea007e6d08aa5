package com.lorlator.custom.portal.style;

/**
 * The outcome of the portal style step of a registration: whether a style applied, whether the welcome mail is to be
 * sent, and the message to show.
 */
public final class StyleResult {

	private final boolean style;

	private final boolean sendEmail;

	private final String message;

	public StyleResult(boolean style, boolean sendEmail, String message) {
		this.style = style;
		this.sendEmail = sendEmail;
		this.message = message;
	}

	public boolean hasStyle() {
		return style;
	}

	public boolean isSendEmail() {
		return sendEmail;
	}

	public String getMessage() {
		return message;
	}
}
