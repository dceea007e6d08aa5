package com.lorlator.appl.keyformat;

/**
 * The message of a notification rule for one role type: its id, the locale variant of its template, its subject and
 * its body.
 */
public class ResolvedEntry {

	private String id;

	private int roleType;

	private String variant;

	private String subject;

	private String body;

	public ResolvedEntry(final String id, final int roleType, final String variant, final String subject, final String body) {
		this.id = id;
		this.roleType = roleType;
		this.variant = variant;
		this.subject = subject;
		this.body = body;
	}

	public void setRoleType(final int roleType) {
		this.roleType = roleType;
	}

	/** Clears the message for a new rule: no id, no subject and no body. */
	public void initialize() {
		id = "";
		subject = "";
		body = "";
	}

	public String getId() {
		return id;
	}

	public int getRoleType() {
		return roleType;
	}

	public String getVariant() {
		return variant;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}
}
