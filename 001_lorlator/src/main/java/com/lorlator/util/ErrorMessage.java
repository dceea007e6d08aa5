package com.lorlator.util;

import java.util.Arrays;
import java.util.Locale;

/**
 * A message to show to the user: its message key and the values filled into it.
 */
public class ErrorMessage implements Localizable
{
	private final String messageKey;

	private final Object[] arguments;

	public ErrorMessage(final String messageKey, final Object... arguments)
	{
		this.messageKey = messageKey;
		this.arguments = arguments.clone();
	}

	public String getMessageKey()
	{
		return this.messageKey;
	}

	/** The message in the locale's language, with the values filled in. */
	public String localize(final Locale locale)
	{
		return LocaleBundles.getFormattedString(this.messageKey, locale, this.arguments);
	}

	@Override
	public String toString()
	{
		return this.messageKey + Arrays.toString(this.arguments);
	}
}
