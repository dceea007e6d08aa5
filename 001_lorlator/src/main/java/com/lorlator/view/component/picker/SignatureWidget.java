package com.lorlator.view.component.picker;

import com.lorlator.request.SignatureRequest;


/**
 * A picker of the exam to sign: a hidden field holding the picked id, the picked title, and a link that opens the
 * picker popup for the request kept in the session under the key.
 */
public class SignatureWidget {

	private final String formName;

	private final String fieldName;

	private final String title;

	private final String id;

	private final String label;

	private final String baseUrl;

	private final SignatureRequest request;

	public SignatureWidget(String formName, String fieldName, String title, String id, String label, String baseUrl,
			String sessionKey) {
		this.formName = formName;
		this.fieldName = fieldName;
		this.title = title;
		this.id = id;
		this.label = label;
		this.baseUrl = baseUrl;
		this.request = new SignatureRequest(sessionKey);
	}

	public SignatureRequest getRequest() {
		return request;
	}

	public String generate() {
		return PickerHtml.render(formName, fieldName, id, title, label, baseUrl, request.getSessionKey());
	}
}
