package com.lorlator.tx.screen.menuitem;

/**
 * A line between groups of menu entries.
 */
public final class SeparatorMenuItem extends MenuItem
{
	public SeparatorMenuItem()
	{
		super(null);
	}
}
