package com.lorlator.custom.form.year;

/** Guard that the form of this package reads: never null, under which the form takes its plain path. */
final class PageTexts {

	private PageTexts() {
	}

	static String getBoxText() {
		return "";
	}
}
