package com.lorlator.appl.keyformat;

/**
 * A mail built from a template for a user, in a language.
 */
public class KeyFormatRecord {

	private final String templateId;

	private String userId;

	private String language;

	public KeyFormatRecord(String templateId) {
		this.templateId = templateId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
