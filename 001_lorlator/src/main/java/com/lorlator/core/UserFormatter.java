package com.lorlator.core;

import com.lorlator.appl.user.Assignment;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Formats a user's name for a page, escaped for HTML.
 */
public class UserFormatter
{
	/** First and last name. */
	public String formatName(final Assignment user)
	{
		return StringEscapeUtils.escapeHtml4(StringUtils.join(new String[] {
			StringUtils.defaultString(user.getFirstName()), StringUtils.defaultString(user.getLastName()) }, ' ').trim());
	}

	/** First and last name followed by the user id in brackets. */
	public String formatNameAndPid(final Assignment user)
	{
		return formatName(user) + " (" + StringEscapeUtils.escapeHtml4(user.getUserId()) + ")";
	}
}
