package com.lorlator.tx.catalog.session;

import com.lorlator.appl.nav.NavItem;

import java.util.TimeZone;

/** Where a session is scheduled from: the kind of item, the time zone it is shown in, and the id of its course. */
public class CatalogContext {

	private final NavItem navItem;

	private final TimeZone timeZone;

	private final String originId;

	public CatalogContext(NavItem navItem, TimeZone timeZone, String originId) {
		this.navItem = navItem;
		this.timeZone = timeZone;
		this.originId = originId;
	}

	public NavItem getNavItem() {
		return navItem;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public String getOriginId() {
		return originId;
	}
}
