package com.lorlator.view.course;

import com.lorlator.appl.catalog.policy.CatalogSettings;
import com.lorlator.appl.search.SearchCriteria;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.MessageBundle;

import java.util.TimeZone;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;

/** Shows the part of a registration form that the catalog's registration settings ask for. */
public final class CatalogEntryRenderer {

	private final String forUserId;

	private final CatalogSettings settings;

	private final TimeZone timeZone;

	public CatalogEntryRenderer(final String forUserId, final CatalogSettings settings, final TimeZone timeZone) {
		this.forUserId = forUserId;
		this.settings = settings;
		this.timeZone = timeZone;
	}

	/**
	 * The attributes and the catalog entries (each where given), under the catalog's label where it has one. The
	 * date format, calendars and search are not read.
	 */
	public Element render(final MessageBundle bundle, final String dateFormat, final CalendarFactory calendarFactory,
			final SearchCriteria search, final Element attributes, final Element entries) {
		final Div section = new Div();
		section.setClass("catalogEntries");
		if (!settings.getLabel().isEmpty()) {
			section.addElement(new org.apache.ecs.html.H3(org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(bundle.getString(settings.getLabel()))));
		}
		if (attributes != null) {
			section.addElement(attributes);
		}
		if (entries != null) {
			section.addElement(entries);
		}
		return section;
	}
}
