package com.lorlator.net;

import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.core.UserSession;
import com.lorlator.screen.Layout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Builds the URLs of the site's pages and of the files in a layout's folder.
 */
public class UrlBuilder
{
	/** The URL without its query. */
	public final String url;

	private final Map<String, String[]> parameters;

	private final Info info;

	public UrlBuilder(final Info info)
	{
		this.info = info;
		this.url = info.getBaseUrl();
		this.parameters = new LinkedHashMap<String, String[]>();
	}

	private UrlBuilder(final String url, final Map<String, String[]> parameters)
	{
		this.info = null;
		this.url = url;
		this.parameters = parameters;
	}

	/** The address with the query parameters, in their order. */
	public UrlBuilder(final String url, final NameValuePair... parameters)
	{
		this.info = null;
		this.url = url;
		this.parameters = new LinkedHashMap<String, String[]>();
		for (final NameValuePair parameter : parameters)
		{
			final String[] values = this.parameters.get(parameter.name);
			this.parameters.put(parameter.name, values == null ? new String[] { parameter.value } : ArrayUtils.add(values, parameter.value));
		}
	}

	/** The address with the query parameters, in their order. */
	public UrlBuilder(final String url, final java.util.List<NameValuePair> parameters)
	{
		this(url, parameters.toArray(new NameValuePair[0]));
	}

	/** The same URL with the parameter added. */
	public UrlBuilder with(final NameValuePair parameter)
	{
		final UrlBuilder builder = new UrlBuilder(this.url);
		builder.parameters.putAll(this.parameters);
		final String[] values = builder.parameters.get(parameter.name);
		builder.parameters.put(parameter.name, values == null ? new String[] { parameter.value } : ArrayUtils.add(values, parameter.value));
		return builder;
	}

	/** Splits a URL into its address and its query parameters (decoded, in their order). */
	public static UrlBuilder parse(final String url)
	{
		final int query = url.indexOf('?');
		final Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();
		if (query >= 0)
		{
			for (final String pair : url.substring(query + 1).split("&"))
			{
				if (pair.isEmpty())
				{
					continue;
				}
				final int eq = pair.indexOf('=');
				final String name = decode(eq < 0 ? pair : pair.substring(0, eq));
				final String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
				final String[] values = parameters.get(name);
				parameters.put(name, values == null ? new String[] { value } : ArrayUtils.add(values, value));
			}
		}
		return new UrlBuilder(query < 0 ? url : url.substring(0, query), parameters);
	}

	private static String decode(final String text)
	{
		try
		{
			return URLDecoder.decode(text, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The query parameters: each name with its values. */
	public Map<String, String[]> getParameters()
	{
		return this.parameters;
	}

	/** The URL of the session's home page. */
	public String buildUrl(final UserSession session, final ContextManager contextManager)
	{
		return this.info.buildUrl(session, contextManager);
	}

	/** The URL of a file in the layout's folder. */
	public String resolvePath(final Layout layout, final String path)
	{
		return this.info.resolveUrl(layout, path);
	}

	/** The URL with its query, the parameters encoded. */
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder(this.url);
		char separator = '?';
		for (final Map.Entry<String, String[]> parameter : this.parameters.entrySet())
		{
			for (final String value : parameter.getValue())
			{
				sb.append(separator).append(encode(parameter.getKey())).append('=').append(encode(value));
				separator = '&';
			}
		}
		return sb.toString();
	}

	private static String encode(final String text)
	{
		try
		{
			return java.net.URLEncoder.encode(text == null ? "" : text, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The parameters as a URL query (names and values encoded, in their order), without the leading "?". */
	public static String toQueryString(final Map<String, String[]> parameters)
	{
		final StringBuilder query = new StringBuilder();
		for (final Map.Entry<String, String[]> parameter : parameters.entrySet())
		{
			for (final String value : parameter.getValue())
			{
				if (query.length() > 0)
				{
					query.append('&');
				}
				try
				{
					query.append(java.net.URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
							.append(java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8"));
				}
				catch (final java.io.UnsupportedEncodingException e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
		return query.toString();
	}
}
