package com.lorlator.format;

import com.lorlator.util.AttributeValueInfo;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * How a title and the id it names are shown together (the site's title-and-id format).
 */
public enum IdFormat2 {
	/** The title alone. */
	TITLE,
	/** The title followed by its id in brackets. */
	TITLE_AND_ID,
	/** The id followed by its title. */
	ID_AND_TITLE;

	/** The title alone, under the name the REST services use. */
	public static final IdFormat2 TITLE_FORMAT = TITLE;

	/** The title and id as HTML text. */
	public String format(AttributeValueInfo info) {
		return format(info, true);
	}

	/** The title and id, HTML-escaped when {@code html} is set. */
	public String format(AttributeValueInfo info, boolean html) {
		String title = info.title == null ? "" : info.title;
		String id = info.id == null ? "" : info.id;
		String text;
		if (id.isEmpty() || this == TITLE)
			text = title.isEmpty() ? id : title;
		else if (title.isEmpty())
			text = id;
		else if (this == TITLE_AND_ID)
			text = title + " (" + id + ")";
		else
			text = id + " - " + title;
		return html ? StringEscapeUtils.escapeHtml4(text) : text;
	}
}
