package com.lorlator.tx.mail;

/**
 * The e-mail that a page's mail dialog starts with: sender, subject and message.
 */
public class MailContext {

	private final String from;
	private final String subject;
	private final String message;

	public MailContext(String from, String subject, String message) {
		this.from = from;
		this.subject = subject;
		this.message = message;
	}

	public String getFrom() {
		return from;
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}
}
