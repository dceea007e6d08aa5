package com.lorlator.tx.screen.menuitem;

/**
 * The menu entry of the review menu.
 */
public final class ReviewMenuItem extends MenuItem
{
	public ReviewMenuItem(final MenuTarget target)
	{
		super(target);
	}
}
