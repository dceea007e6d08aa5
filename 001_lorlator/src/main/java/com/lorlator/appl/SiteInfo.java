package com.lorlator.appl;

/**
 * The site a page belongs to, by its URL.
 */
public class SiteInfo
{
	/** The newest rendering mode of the browser. */
	public static final SiteInfo EDGE = new SiteInfo("edge");

	private final String url;

	public SiteInfo(final String url)
	{
		this.url = url;
	}

	public String getUrl()
	{
		return this.url;
	}
}
