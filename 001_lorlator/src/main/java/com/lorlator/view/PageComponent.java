package com.lorlator.view;

import org.apache.ecs.html.Div;

/**
 * A part of a page: it styles its container, gets ready, then writes itself to the page, in that order.
 */
public abstract class PageComponent {

	private final Div container = new Div();

	/** The element that holds the component on the page. */
	public Div getContainer() {
		return container;
	}

	/** Sets the style of the container. */
	public abstract void applyStyle(PageContext ctx);

	/** Prepares what the page needs before the component is written. */
	public abstract void beforeRender(PageContext ctx);

	/** Writes the component to the page's buffer. */
	public abstract void renderPage(PageContext ctx);
}
