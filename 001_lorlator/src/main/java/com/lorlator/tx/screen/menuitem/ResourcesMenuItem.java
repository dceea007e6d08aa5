package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.access.AccessControl;

/**
 * The menu entry of the resources pages.
 */
public final class ResourcesMenuItem extends MenuItem
{
	public ResourcesMenuItem(final MenuTarget target)
	{
		super(target);
	}

	/** No permission or setting that reaches here offers the resources entry, so it is not offered. */
	public static boolean isAvailable(final AccessControl accessControl)
	{
		return false;
	}
}
