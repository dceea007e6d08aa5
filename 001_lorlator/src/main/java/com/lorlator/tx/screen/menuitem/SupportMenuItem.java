package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.Permissions.Permission;
import com.lorlator.appl.access.AccessControl;

/**
 * The menu entry of the support pages.
 */
public final class SupportMenuItem extends MenuItem
{
	public SupportMenuItem(final MenuTarget target)
	{
		super(target);
	}

	/** Offered where the user has the communicate menu. */
	public static boolean isAvailable(final AccessControl accessControl)
	{
		return accessControl.hasPermission(Permission.COMMUNICATE_MENU);
	}
}
