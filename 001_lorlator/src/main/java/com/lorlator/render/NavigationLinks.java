package com.lorlator.render;

import org.apache.ecs.html.Link;

/**
 * Marks the links that lead to the site's main pages.
 */
final class NavigationLinks
{
	private NavigationLinks()
	{
	}

	static Link decorate(final Link link)
	{
		link.setClass("navigation");
		return link;
	}
}
