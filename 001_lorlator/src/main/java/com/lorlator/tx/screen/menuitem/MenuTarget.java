package com.lorlator.tx.screen.menuitem;

/**
 * Where a menu entry opens its page: the main frame of the layout.
 */
public final class MenuTarget
{
	public MenuTarget()
	{
	}
}
