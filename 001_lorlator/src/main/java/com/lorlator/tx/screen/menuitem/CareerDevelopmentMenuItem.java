package com.lorlator.tx.screen.menuitem;

/**
 * The menu entry of the career development center.
 */
public final class CareerDevelopmentMenuItem extends MenuItem
{
	public CareerDevelopmentMenuItem(final MenuTarget target)
	{
		super(target);
	}
}
