package com.lorlator.view.util;

import java.util.ResourceBundle;

import com.lorlator.appl.CourseOffering;
import com.lorlator.runtime.state.AppState;

/** Links to a course's wiki space. */
public class WikiLinkBuilder {

	private final AppState state;

	private final ResourceBundle bundle;

	public WikiLinkBuilder(AppState state, ResourceBundle bundle) {
		this.state = state;
		this.bundle = bundle;
	}

	/** The course's wiki space; null where its wiki is off. */
	public String getSpaceKey(CourseOffering offering) {
		return offering.isWikiEnabled() ? offering.getWikiSpace() : null;
	}

	/** A link to the page of the space (the space's home where no page is given). */
	public String buildLink(String spaceKey, String page) {
		String url = page == null || page.isEmpty() ? spaceKey : page;
		return new org.apache.ecs.html.A(url, spaceKey).setTarget("_blank").toString();
	}
}
