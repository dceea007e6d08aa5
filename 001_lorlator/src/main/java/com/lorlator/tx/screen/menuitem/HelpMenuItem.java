package com.lorlator.tx.screen.menuitem;

/**
 * The menu entry of the help pages.
 */
public final class HelpMenuItem extends MenuItem
{
	public HelpMenuItem(final MenuTarget target)
	{
		super(target);
	}
}
