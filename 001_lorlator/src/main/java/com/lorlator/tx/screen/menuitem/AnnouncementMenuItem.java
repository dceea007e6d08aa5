package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessControl;

/**
 * The menu entry of the announcements (news).
 */
public final class AnnouncementMenuItem extends MenuItem
{
	public AnnouncementMenuItem(final MenuTarget target)
	{
		super(target);
	}

	/** Offered where the user may search the news. */
	public static boolean isAvailable(final AccessControl accessControl)
	{
		return accessControl.hasPermission(Permission.NEWS_SEARCH);
	}
}
