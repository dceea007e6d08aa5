package com.lorlator.report.common;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** Turns a URL-encoded (form-encoded, UTF-8) text of a report request back into plain text. */
public class TextDecoder {

	/** The decoded text; a text that is not well encoded stays as it is. */
	public Text decode(String text) {
		try {
			return new Text(URLDecoder.decode(text, "UTF-8"));
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			return new Text(text);
		}
	}

	/** A decoded text. */
	public static final class Text {

		private final String text;

		Text(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}
}
