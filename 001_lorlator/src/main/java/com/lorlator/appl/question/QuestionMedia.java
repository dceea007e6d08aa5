package com.lorlator.appl.question;

/**
 * The media file (picture, sound or video) shown with a question, by its address.
 */
public class QuestionMedia {

	private final String url;

	public QuestionMedia(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
