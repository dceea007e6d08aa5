package com.lorlator.custom.portal.home.menu.item;

import com.lorlator.tx.screen.menuitem.MenuItem;
import com.lorlator.tx.screen.menuitem.MenuTarget;

/**
 * The menu entry of the portal's extra home page.
 */
public final class HomeExtraMenuItem extends MenuItem
{
	public HomeExtraMenuItem(final MenuTarget target)
	{
		super(target);
	}
}
