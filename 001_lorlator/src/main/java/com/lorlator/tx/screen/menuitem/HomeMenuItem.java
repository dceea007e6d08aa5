package com.lorlator.tx.screen.menuitem;

/**
 * The menu entry of the learner's home page.
 */
public final class HomeMenuItem extends MenuItem
{
	public HomeMenuItem(final MenuTarget target)
	{
		super(target);
	}
}
