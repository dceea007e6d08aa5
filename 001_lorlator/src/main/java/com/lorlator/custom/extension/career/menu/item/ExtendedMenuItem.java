package com.lorlator.custom.extension.career.menu.item;

import com.lorlator.tx.screen.menuitem.MenuItem;
import com.lorlator.tx.screen.menuitem.MenuTarget;

/**
 * The menu entry of the extended career menu.
 */
public final class ExtendedMenuItem extends MenuItem
{
	public ExtendedMenuItem(final MenuTarget target)
	{
		super(target);
	}
}
