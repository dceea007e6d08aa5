package com.lorlator.view.content.api;

import com.lorlator.view.ViewContext2;

/**
 * The request that a page's content is built for: the view context of the page it is shown on.
 */
public class PageRequest {

	private final ViewContext2 viewContext;

	public PageRequest(ViewContext2 viewContext) {
		this.viewContext = viewContext;
	}

	public ViewContext2 getViewContext() {
		return viewContext;
	}
}
