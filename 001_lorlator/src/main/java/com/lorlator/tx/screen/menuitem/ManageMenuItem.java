package com.lorlator.tx.screen.menuitem;

/**
 * The menu entry of the manage menu.
 */
public final class ManageMenuItem extends MenuItem
{
	public ManageMenuItem(final MenuTarget target)
	{
		super(target);
	}
}
