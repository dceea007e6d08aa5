package com.lorlator.view.catalogviewer;

import java.util.Locale;

/** Texts of catalog entries as lists show them. */
public final class CatalogText {

	private CatalogText() {
	}

	/**
	 * The text cut to at most maxLength characters, at the last blank before the limit where there is one,
	 * with "..." appended when it was cut.
	 */
	public static String shorten(Locale locale, String text, int maxLength) {
		if (text == null || text.length() <= maxLength) {
			return text;
		}
		int end = text.lastIndexOf(' ', maxLength - 3);
		return text.substring(0, end > 0 ? end : maxLength - 3) + "...";
	}
}
