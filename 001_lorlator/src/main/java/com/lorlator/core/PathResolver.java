package com.lorlator.core;

import com.lorlator.screen.Layout;

/**
 * Resolves the paths of a user's pages and of a layout's files.
 */
public class PathResolver
{
	private final Info info;

	public PathResolver(final Info info)
	{
		this.info = info;
	}

	/** The URL of a file in the layout's folder. */
	public String getBasePath(final Layout layout, final String path)
	{
		return this.info.resolveUrl(layout, path);
	}

	/** The URL of the user's home page. */
	public String getUserPath(final UserSession session, final ContextManager contextManager)
	{
		return this.info.getSessionUrl(session, contextManager);
	}
}
