package com.lorlator.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The application's messages for one locale.
 */
public class MessageBundle extends ResourceBundle
{
	private final Locale locale;

	private final Map<String, String> messages;

	public MessageBundle(final Locale locale, final Map<String, String> messages)
	{
		this.locale = locale;
		this.messages = new HashMap<String, String>(messages);
	}

	public MessageBundle(final Locale locale, final com.lorlator.core.ServerContext context)
	{
		this(locale, context == null ? Collections.<String, String>emptyMap() : context.getMessages(locale));
	}

	/** The message of the key, or the key itself when there is none. */
	public String resolve(final String key)
	{
		final String message = this.messages.get(key);
		return message == null ? key : message;
	}

	/** The message of the key, as {@link #getString} gives it. */
	public String getMessage(final String key)
	{
		return getString(key);
	}

	// The LDS pages name getString also getText.
	public String getText(final String key)
	{
		return getString(key);
	}

	/** The same as {@link #getScriptString(String)}, under the name that the appraisal pages call. */
	public String getEscapedString(final String key)
	{
		return getScriptString(key);
	}

	/** The message of the key, escaped for a script's string literal. */
	public String getScriptString(final String key)
	{
		return org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(getString(key));
	}

	@Override
	public Locale getLocale()
	{
		return this.locale;
	}

	@Override
	protected Object handleGetObject(final String key)
	{
		return resolve(key);
	}

	@Override
	public Enumeration<String> getKeys()
	{
		return Collections.enumeration(this.messages.keySet());
	}
}
