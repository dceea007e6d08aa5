package com.lorlator.core;

import com.lorlator.screen.Layout;

/**
 * Where the site is served: its base URL, the folder of its shared resources and the layout folders.
 */
public class Info
{
	private final String baseUrl;

	private final String resourceUrl;

	/** The folder of the program's data files (search indexes, ...). */
	private final String dataPath;

	public Info(final String baseUrl, final String resourceUrl)
	{
		this(baseUrl, resourceUrl, "data");
	}

	public Info(final String baseUrl, final String resourceUrl, final String dataPath)
	{
		this.baseUrl = baseUrl;
		this.resourceUrl = resourceUrl;
		this.dataPath = dataPath;
	}

	/** The site's setting of the key; null where it is not set. */
	public String getProperty(final String key)
	{
		return ContextManager.current().getProperty(key);
	}

	/** The folder of the program's data files. */
	public String getDataPath()
	{
		return this.dataPath;
	}

	/** The program's version, from its jar's manifest; null where it runs from classes. */
	public static String getVersion()
	{
		return Info.class.getPackage().getImplementationVersion();
	}

	/** The site's context path without its slashes ("app" for http://host/app/); "" at the server root. */
	public String getContextPrefix()
	{
		final String path = this.baseUrl == null ? null : java.net.URI.create(this.baseUrl).getPath();
		return path == null ? "" : org.apache.commons.lang3.StringUtils.strip(path, "/");
	}

	/** The URL of the site root; transaction codes are resolved against it. */
	public String getBaseUrl()
	{
		return this.baseUrl;
	}

	/** The URL under which the users' own pages are served. */
	public String getUserPath()
	{
		return this.baseUrl;
	}

	/** The language that the site's dates are written in: that of the server. */
	public String getLanguage()
	{
		return java.util.Locale.getDefault().getLanguage();
	}

	/** The URL of the shared resource folder. */
	public String getStaticUrl()
	{
		return this.resourceUrl;
	}

	/** The id of the time zone that the server stores times in. */
	public String getTimeZoneId()
	{
		return com.lorlator.util.ServerTime.getTimeZone().getID();
	}

	/** The URL of a shared resource, by its path under the resource folder. */
	/** The same as {@link #lookup(String)}. */
	public String resolve(final String path)
	{
		return lookup(path);
	}

	public String lookup(final String path)
	{
		return this.resourceUrl + path;
	}

	/** The URL of a referenced file: a full URL as it is, a path under the resource folder; blank for none. */
	public String getReferenceFileUrl(final String path)
	{
		if (path == null || path.trim().isEmpty())
		{
			return "";
		}
		return path.contains("://") ? path : lookup(path);
	}

	public String getImageUrl(final String path)
	{
		return lookup(path);
	}

	/** The URL of a file in the layout's folder. */
	public String resolveUrl(final Layout layout, final String path)
	{
		return layout.getDocumentRoot() + path;
	}

	public String getImagePath(final Layout layout, final String path)
	{
		return resolveUrl(layout, path);
	}

	public String getAttribute(final Layout layout, final String path)
	{
		return resolveUrl(layout, path);
	}

	/** The URL of the session's home page: its layout's home transaction. */
	public String getSessionUrl(final UserSession session, final ContextManager contextManager)
	{
		return contextManager.getUrl(session.getLayout().getHomeTx());
	}

	public String buildUrl(final UserSession session, final ContextManager contextManager)
	{
		return getSessionUrl(session, contextManager);
	}
}
