package com.lorlator.view.component.picker;

import com.lorlator.request.SignatureRequest;

/**
 * A picker of whom to ask for a signature: the selection held as a hidden value, and a link that opens the picker
 * popup for the request kept in the session under the key.
 */
public class SignatureRequestWidget {

	private final String formName;

	private final String fieldName;

	private final String selection;

	private final String url;

	private final String label;

	private final String baseUrl;

	private final SignatureRequest request;

	public SignatureRequestWidget(String formName, String fieldName, String selection, String url, String label,
			String baseUrl, String sessionKey) {
		this.formName = formName;
		this.fieldName = fieldName;
		this.selection = selection;
		this.url = url;
		this.label = label;
		this.baseUrl = baseUrl;
		this.request = new SignatureRequest(sessionKey);
	}

	public SignatureRequest getRequest() {
		return request;
	}

	public String generate() {
		return PickerHtml.render(formName, fieldName, selection, url, label, baseUrl, request.getSessionKey());
	}
}
