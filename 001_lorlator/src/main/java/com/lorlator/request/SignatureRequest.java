package com.lorlator.request;

import com.lorlator.appl.exam.ExamType;

/**
 * What a signature picker asks for: the kind of object to sign, whether one or several may be picked, for which user,
 * and the session key under which the picker's request is kept.
 */
public class SignatureRequest {

	private final String sessionKey;

	private ExamType objectType;

	private boolean selectable = true;

	private boolean multiple = true;

	private boolean required;

	private String user;

	public SignatureRequest(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setObjectType(ExamType objectType) {
		this.objectType = objectType;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
