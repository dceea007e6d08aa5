package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.access.AccessControl;

/**
 * The menu entry of the layout's footer links.
 */
public final class FooterMenuItem extends MenuItem
{
	public FooterMenuItem(final MenuTarget target)
	{
		super(target);
	}

	/** No permission or setting that reaches here offers the footer entry, so it is not offered. */
	public static boolean isAvailable(final AccessControl accessControl)
	{
		return false;
	}
}
