package com.lorlator.view.filter;

/** The filters chosen on a forum list page: the text that titles must contain, where one is chosen. */
public class FilterSet {

	private final String titleText;

	public FilterSet(String titleText) {
		this.titleText = titleText;
	}

	public String getTitleText() {
		return titleText;
	}
}
