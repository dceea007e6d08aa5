package com.lorlator.appl.keyformat;

/**
 * The mail that tells a recipient of a scheduled report: who sends it, to whom, for which owner, the message and
 * the report's file name.
 */
public class ReportNotice {

	private final String schedule;

	private String senderId;

	private String recipient;

	private String ownerId;

	private String message;

	private String fileName;

	public ReportNotice(String schedule) {
		this.schedule = schedule;
	}

	/** The subject: the report's file name, or the schedule where the report has none. */
	public String getSubject() {
		return fileName == null || fileName.trim().isEmpty() ? schedule : fileName;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
