package com.lorlator.view.content.api;

import com.lorlator.events.EventArgs;

import org.apache.ecs.Element;

/**
 * A page whose content can be built on its own for a page request (e.g. to refresh it in place).
 */
public interface ContentProvider {

	/** The page's content. */
	Element buildContent(PageRequest request);

	/** Handles an event that the page's scripts raise. */
	void handleEvent(EventArgs args);

	/** The page's help, or null where it has none. */
	String getHelpUrl();
}
